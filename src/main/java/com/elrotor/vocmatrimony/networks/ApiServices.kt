/*
 * Declares the HTTP endpoints of the matrimony backend for Retrofit, which builds an
 * implementation of this interface at runtime. Every method returns a Call that does nothing until
 * execute() or enqueue() runs it. The reply body is converted into the named model class by
 * whatever converter the Retrofit instance was built with. Most calls are form-encoded POSTs keyed
 * by user_id; list endpoints come in pairs where the _paggination or _pagging twin adds a page
 * value, and the search calls put their filters in GET query strings instead of a form body. Paths
 * are relative, so they resolve against the Retrofit base URL.
 */
package com.elrotor.vocmatrimony.networks

import com.elrotor.vocmatrimony.model.BasicDetailsModel
import com.elrotor.vocmatrimony.model.CityModel
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.EducationCareerModel
import com.elrotor.vocmatrimony.model.EducationLevelModel
import com.elrotor.vocmatrimony.model.FamilyDetailsModel
import com.elrotor.vocmatrimony.model.GalleryModel
import com.elrotor.vocmatrimony.model.HoroscopeDetails
import com.elrotor.vocmatrimony.model.LifestyleModel
import com.elrotor.vocmatrimony.model.LoginModel
import com.elrotor.vocmatrimony.model.NotificationModel
import com.elrotor.vocmatrimony.model.OccupationModel
import com.elrotor.vocmatrimony.model.PageModel
import com.elrotor.vocmatrimony.model.PaymentModel
import com.elrotor.vocmatrimony.model.PayuHashModel
import com.elrotor.vocmatrimony.model.PreferenceModel
import com.elrotor.vocmatrimony.model.PrimaryInfoModel
import com.elrotor.vocmatrimony.model.PrivacyViewModel
import com.elrotor.vocmatrimony.model.ProfileDetailModel
import com.elrotor.vocmatrimony.model.ProfileImageModel
import com.elrotor.vocmatrimony.model.RegisterDropDownModel
import com.elrotor.vocmatrimony.model.SearchByIdModel
import com.elrotor.vocmatrimony.model.StateModel
import com.elrotor.vocmatrimony.model.StatusModel

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Each Call returned here is single-use: running it a second time throws, so a retry has to
 * clone() it first. Only the annotation keys reach the server, not the Kotlin parameter names or
 * their order, so renaming a key changes what is sent.
 */
interface ApiServices {

    /**
     * The three values travel as a urlencoded form body, not in the URL; Retrofit percent-encodes
     * them, so a password containing & or = arrives intact. The reply is parsed as LoginModel, the
     * same type register returns.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(
        @Field("mobile") mobile: String, @Field("password") password: String,
        @Field("device_token") device_token: String
    ): Call<LoginModel>

    /**
     * Only an email field is sent, although login identifies the user by mobile; the outcome comes
     * back as a plain StatusModel.
     */
    @FormUrlEncoded
    @POST("user/forget/password")
    fun forgotPassword(@Field("email") email: String): Call<StatusModel>

    /**
     * Takes no arguments and has no form annotation, so it is a bare GET with no body.
     */
    @GET("common/dropdown")
    fun getCommonDropDown(): Call<RegisterDropDownModel>

    /**
     * First of three registration calls: this one posts ten fields and returns a LoginModel, while
     * register_step_1 and register_step_2 identify the account only by a user_id string. Every
     * value is a String, so dob goes in whatever text format the caller builds.
     */
    @FormUrlEncoded
    @POST("register/user")
    fun register(
        @Field("profile_for") profile_for: String,
        @Field("name") name: String,
        @Field("gender") gender: String,
        @Field("dob") dob: String,
        @Field("mothertongue") mothertongue: String,
        @Field("religion") religion: String,
        @Field("mobile") mobile: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("device_token") device_token: String
    ): Call<LoginModel>

    /**
     * The Kotlin types allow no null, so an unknown value such as subcaste has to be passed as an
     * empty string rather than skipped. The key here is spelled dhosam, while update_horoscope
     * posts dhoosam.
     */
    @FormUrlEncoded
    @POST("register/user/step_1")
    fun register_step_1(
        @Field("user_id") user_id: String,
        @Field("country") country: String,
        @Field("state") state: String,
        @Field("city") city: String,
        @Field("marital_status") marital_status: String,
        @Field("caste") caste: String,
        @Field("subcaste") subcaste: String,
        @Field("height") height: String,
        @Field("body_type") body_type: String,
        @Field("skin_tone") skin_tone: String,
        @Field("physical_status") physical_status: String,
        @Field("rasi") rasi: String,
        @Field("nakshatra") nakshatra: String,
        @Field("dhosam") dhosam: String,
        @Field("about_me") about_me: String
    ): Call<StatusModel>

    /**
     * Sends family_values, whereas update_family_details posts the singular family_value; keys go
     * out exactly as written, so each call keeps its own spelling.
     */
    @FormUrlEncoded
    @POST("register/user/step_2")
    fun register_step_2(
        @Field("user_id") user_id: String,
        @Field("education_type") education_type: String,
        @Field("highest_education") highest_education: String,
        @Field("occupation_type") occupation_type: String,
        @Field("occupation") occupation: String,
        @Field("employed_in") employed_in: String,
        @Field("income") income: String,
        @Field("property_details") property_details: String,
        @Field("family_status") family_status: String,
        @Field("family_type") family_type: String,
        @Field("family_values") family_values: String,
        @Field("father_name") father_name: String,
        @Field("father_profession") father_profession: String,
        @Field("mother_name") mother_name: String,
        @Field("mother_profession") mother_profession: String,
        @Field("about_family") about_family: String
    ): Call<StatusModel>

    @POST("upload/user/gallery")
    fun update_gallery_image(
        @Body multipart: RequestBody
    ): Call<StatusModel>

    /**
     * Deletion is keyed only by gallery_id; no user_id is posted with it.
     */
    @FormUrlEncoded
    @POST("delete/user/gallery")
    fun deleteGallery(
        @Field("gallery_id") gallery_id: String
    ): Call<StatusModel>

    @Multipart
    @POST("register/user/image/upload")
    fun upload_profie_image(
        @Part multipart: MultipartBody.Part,
        @Part("user_id") user_id: RequestBody
    ): Call<StatusModel>

    /**
     * Same shape as upload_profie_image and differs only in path, so both parts are built the same
     * way.
     */
    @Multipart
    @POST("register/user/horoscopeimage/upload")
    fun upload_horoscopeimage(
        @Part multipart: MultipartBody.Part,
        @Part("user_id") user_id: RequestBody
    ): Call<StatusModel>

    /**
     * Posts both the user_id and the search_id being looked up; the reply uses SearchByIdModel
     * rather than the DashboardModel shared by the list calls.
     */
    @FormUrlEncoded
    @POST("search/user/id")
    fun search_b_id(
        @Field("user_id") user_id: String,
        @Field("search_id") search_id: String
    ): Call<SearchByIdModel>

    /**
     * No page is sent at all, so which page comes back is left to the server.
     */
    @FormUrlEncoded
    @POST("dashboard/profiles/matched")
    fun dashboard(
        @Field("user_id") user_id: String
    ): Call<DashboardModel>

    /**
     * Mixes a form body with a query string: user_id goes in the POST body and page is appended to
     * the URL, e.g. page "2" gives dashboard/profiles/matched?page=2. Retrofit omits a null field,
     * so a null user_id leaves the body without that key.
     */
    @FormUrlEncoded
    @POST("dashboard/profiles/matched")
    fun dashboard_paggination(
        @Field("user_id") user_id: String?,
        @Query("page") page: String
    ): Call<DashboardModel>

    /**
     * Paged like dashboard_paggination; the page is a String, so the caller converts its counter,
     * e.g. 3 to "3".
     */
    @FormUrlEncoded
    @POST("get/user/recommended")
    fun recommended_paggination(
        @Field("user_id") user_id: String?,
        @Query("page") page: String
    ): Call<DashboardModel>

    /**
     * Unpaged twin of recommended_paggination, with a non-null user_id.
     */
    @FormUrlEncoded
    @POST("get/user/recommended")
    fun recommended(
        @Field("user_id") user_id: String
    ): Call<DashboardModel>

    /**
     * Page in the query, nullable user_id in the form, as in the other _paggination calls.
     */
    @FormUrlEncoded
    @POST("get/user/recent")
    fun recent_paggination(
        @Field("user_id") user_id: String?,
        @Query("page") page: String
    ): Call<DashboardModel>

    @FormUrlEncoded
    @POST("get/user/recent")
    fun recent(
        @Field("user_id") user_id: String
    ): Call<DashboardModel>

    /**
     * Same path as pending below; only the added page query tells the two requests apart.
     */
    @FormUrlEncoded
    @POST("user/request/pending")
    fun pending_paggination(
        @Field("user_id") user_id: String?,
        @Query("page") page: String
    ): Call<DashboardModel>

    @FormUrlEncoded
    @POST("user/request/pending")
    fun pending(
        @Field("user_id") user_id: String
    ): Call<DashboardModel>

    /**
     * Unpaged; accepted_paggination below posts to the same path with a page query.
     */
    @FormUrlEncoded
    @POST("get/user/accepted")
    fun accepted(
        @Field("user_id") user_id: String
    ): Call<DashboardModel>
    @FormUrlEncoded
    @POST("get/user/accepted")
    fun accepted_paggination(
        @Field("user_id") user_id: String?,
        @Query("page") page: String
    ): Call<DashboardModel>
    /**
     * Received requests, paged the same way as the other list calls and parsed into the same
     * DashboardModel.
     */
    @FormUrlEncoded
    @POST("get/request/received")
    fun request_paggination(
        @Field("user_id") user_id: String?,
        @Query("page") page: String
    ): Call<DashboardModel>
    @FormUrlEncoded
    @POST("get/request/received")
    fun request(
        @Field("user_id") user_id: String
    ): Call<DashboardModel>

    /**
     * Reads a profile by user_id alone, while profile_details also posts a profile_id; both
     * replies parse into ProfileDetailModel.
     */
    @FormUrlEncoded
    @POST("get/profile/mydetails")
    fun myprofile_details(
        @Field("user_id") user_id: String
    ): Call<ProfileDetailModel>

    @FormUrlEncoded
    @POST("get/profile/details")
    fun profile_details(
        @Field("user_id") user_id: String,
        @Field("profile_id") profile_id: String
    ): Call<ProfileDetailModel>

    /**
     * Identifies both sides as request_by_id and request_to_id, whereas cancel_request and
     * accept_request take a user_id plus a requests_id.
     */
    @FormUrlEncoded
    @POST("send/user/request")
    fun send_request(
        @Field("request_by_id") request_by_id: String,
        @Field("request_to_id") request_to_id: String
    ): Call<StatusModel>

    /**
     * Posts the same two fields as accept_request; only the path decides whether the request is
     * cancelled or accepted.
     */
    @FormUrlEncoded
    @POST("user/request/cancel")
    fun cancel_request(
        @Field("user_id") user_id: String,
        @Field("requests_id") requests_id: String
    ): Call<StatusModel>

    @FormUrlEncoded
    @POST("user/request/accept")
    fun accept_request(
        @Field("user_id") user_id: String,
        @Field("requests_id") requests_id: String
    ): Call<StatusModel>

    /**
     * Pairs with update_preference below: this one reads by user_id, that one posts fifteen
     * fields.
     */
    @FormUrlEncoded
    @POST("get/user/preference")
    fun get_user_preference(
        @Field("user_id") user_id: String
    ): Call<PreferenceModel>

    /**
     * The age bounds go as Strings in age_limit_from and age_limit_to, and nothing here checks
     * that from is not above to; employed_in is the one preference key without the exp_ prefix.
     */
    @FormUrlEncoded
    @POST("post/user/preference")
    fun update_preference(
        @Field("user_id") user_id: String,
        @Field("exp_city") exp_city: String,
        @Field("exp_religion") exp_religion: String,
        @Field("exp_caste") exp_caste: String,
        @Field("exp_mothertongue") exp_mothertongue: String,
        @Field("exp_education_type") exp_education_type: String,
        @Field("exp_occupation_type") exp_occupation_type: String,
        @Field("employed_in") employed_in: String,
        @Field("exp_monthly_income") exp_monthly_income: String,
        @Field("age_limit_from") age_limit_from: String,
        @Field("age_limit_to") age_limit_to: String,
        @Field("exp_family_type") exp_family_type: String,
        @Field("exp_phy_status") exp_phy_status: String,
        @Field("exp_property") exp_property: String,
        @Field("exp_type") exp_type: String
    ): Call<StatusModel>

    /**
     * Parsed as BasicDetailsModel; the editable sections below each have their own get and post
     * pair.
     */
    @FormUrlEncoded
    @POST("get/user/details")
    fun get_basic_details(
        @Field("user_id") user_id: String
    ): Call<BasicDetailsModel>

    @FormUrlEncoded
    @POST("get/user/personal_data")
    fun get_primary_info(
        @Field("user_id") user_id: String

    ): Call<PrimaryInfoModel>

    /**
     * Posts mother_tongue with an underscore, unlike the mothertongue key used by register and the
     * searches; email and mobile are sent here alongside the personal fields.
     */
    @FormUrlEncoded
    @POST("post/user/personal_data")
    fun update_personaldata(
        @Field("user_id") user_id: String,
        @Field("height") height: String,
        @Field("dob") dob: String,
        @Field("religion") religion: String,
        @Field("marital_status") marital_status: String,
        @Field("caste") caste: String,
        @Field("subcaste") subcaste: String,
        @Field("mother_tongue") mother_tongue: String,
        @Field("physical_status") physical_status: String,
        @Field("property_details") property_details: String,
        @Field("about_me") about_me: String,
        @Field("email") email: String,
        @Field("mobile") mobile: String
    ): Call<StatusModel>

    //edu

    @FormUrlEncoded
    @POST("get/user/education_career")
    fun get_education_career(
        @Field("user_id") user_id: String
    ): Call<EducationCareerModel>

    /**
     * Same keys as the education part of register_step_2, with income and employed_in in the other
     * order, which does not matter in a form body.
     */
    @FormUrlEncoded
    @POST("post/user/education_career")
    fun update_education_career(
        @Field("user_id") user_id: String,
        @Field("education_type") education_type: String,
        @Field("highest_education") highest_education: String,
        @Field("occupation_type") occupation_type: String,
        @Field("occupation") occupation: String,
        @Field("income") income: String,
        @Field("employed_in") employed_in: String
    ): Call<StatusModel>


    //family

    @FormUrlEncoded
    @POST("get/user/family_details")
    fun get_family_details(
        @Field("user_id") user_id: String
    ): Call<FamilyDetailsModel>

    /**
     * All eight family fields are posted every time, so clearing one means passing an empty
     * string.
     */
    @FormUrlEncoded
    @POST("post/user/family_details")
    fun update_family_details(
        @Field("user_id") user_id: String,
        @Field("family_status") family_status: String,
        @Field("family_type") family_type: String,
        @Field("family_value") family_value: String,
        @Field("father_name") father_name: String,
        @Field("father_profession") father_profession: String,
        @Field("mother_name") mother_name: String,
        @Field("mother_profession") mother_profession: String,
        @Field("about_family") about_family: String
    ): Call<StatusModel>


    /**
     * Read side of the horoscope section, keyed only by user_id.
     */
    @FormUrlEncoded
    @POST("get/user/horoscope")
    fun get_horoscopedetails(
        @Field("user_id") user_id: String
    ): Call<HoroscopeDetails>


    /**
     * Posts rasi, nakshatra and dhoosam together, so changing one means resending the other two.
     */
    @FormUrlEncoded
    @POST("post/user/horoscope")
    fun update_horoscope(
        @Field("user_id") user_id: String,
        @Field("rasi") rasi: String,
        @Field("nakshatra") nakshatra: String,
        @Field("dhoosam") dhoosam: String
    ): Call<StatusModel>

    @FormUrlEncoded
    @POST("get/user/lifestyle_appearance")
    fun get_lifestyle_info(
        @Field("user_id") user_id: String
    ): Call<LifestyleModel>

    /**
     * Only body_type and skin_tone are posted, although search_advance also filters on food,
     * smoking and drinking.
     */
    @FormUrlEncoded
    @POST("post/user/lifestyle_appearance")
    fun update_lifestyle(
        @Field("user_id") user_id: String,
        @Field("body_type") body_type: String,
        @Field("skin_tone") skin_tone: String
    ): Call<StatusModel>

    /**
     * Fetches the profile image record by user_id; the upload goes through upload_profie_image.
     */
    @FormUrlEncoded
    @POST("get/user/profile_image")
    fun get_profie_image(
        @Field("user_id") user_id: String
    ): Call<ProfileImageModel>

    /**
     * Lists the gallery that update_gallery_image adds to and deleteGallery removes from by
     * gallery_id.
     */
    @FormUrlEncoded
    @POST("get/user/gallery_image")
    fun get_gallery_image(
        @Field("user_id") user_id: String
    ): Call<GalleryModel>

    /**
     * A GET with no parameters, so the plan list is requested without any user_id.
     */
    @GET("get/plans")
    fun get_payment(
    ): Call<PaymentModel>

    /**
     * All five values are posted as Strings, amount included, so its formatting, e.g. "499.00"
     * versus "499", is whatever the caller builds; the reply is parsed as PayuHashModel.
     */
    @FormUrlEncoded
    @POST("get/payumoney")
    fun payumoney(
        @Field("txnid") txnid: String,
        @Field("amount") amount: String,
        @Field("productinfo") productinfo: String,
        @Field("firstname") firstname: String,
        @Field("email") email: String
    ): Call<PayuHashModel>

    /**
     * The three privacy settings are posted as Strings, and nothing here limits which values they
     * may take.
     */
    @FormUrlEncoded
    @POST("post/user/privacy")
    fun user_privacy_add(
        @Field("user_id") user_id: String,
        @Field("privacy_photo") privacy_photo: String,
        @Field("privacy_phone") privacy_phone: String,
        @Field("privacy_email") privacy_email: String
    ): Call<StatusModel>

    @FormUrlEncoded
    @POST("get/user/privacy")
    fun get_user_privacy(
        @Field("user_id") user_id: String
    ): Call<PrivacyViewModel>

    @FormUrlEncoded
    @POST("get/notification")
    fun notification(
        @Field("user_id") user_id: String
    ): Call<NotificationModel>

    /**
     * Unlike the other paged calls, page goes in the form body as a field rather than in the URL,
     * and user_id is non-null.
     */
    @FormUrlEncoded
    @POST("get/notification")
    fun notificationPaggination(
        @Field("user_id") user_id: String,
        @Field("page") page: String
    ): Call<NotificationModel>

    /**
     * Form-encoded lookup: state filters by a country value, and city below filters by a state
     * value.
     */
    @FormUrlEncoded
    @POST("get/state")
    fun state(@Field("country") country: String): Call<StateModel>

    @FormUrlEncoded
    @POST("get/city")
    fun city(@Field("state") state: String): Call<CityModel>

    /**
     * Occupation and education level lists are fetched the same way, each filtered by a single
     * type value.
     */
    @FormUrlEncoded
    @POST("get/occupation")
    fun occupation_type(@Field("occupation_type") occupation_type: String): Call<OccupationModel>

    @FormUrlEncoded
    @POST("get/education_level")
    fun education_type(@Field("education_type") education_type: String): Call<EducationLevelModel>

    /**
     * Retrofit leaves null query values out of the URL, so a null user_id or page is simply not
     * sent. This variant sends search_regular's filters plus height, children, country, state and
     * education.
     */
    @GET("search/user/regular")
    fun search_regular_pagging(
        @Query("user_id") user_id: String?,
        @Query("agemin") agemin: String,
        @Query("agemax") agemax: String,
        @Query("caste") caste: String,
        @Query("religion") religion: String,
        @Query("height1") height1: String,
        @Query("height2") height2: String,
        @Query("marital_status") marital_status: String,
        @Query("children") children: String,
        @Query("mothertongue") mothertongue: String,
        @Query("country") country: String,
        @Query("state") state: String,
        @Query("city") city: String,
        @Query("education_type") education_type: String,
        @Query("monthly_income") monthly_income: String,
        @Query("page") page: String?
    ): Call<DashboardModel>

    /**
     * This shares its path with search_regular_pagging, which sends these filters too and the
     * page; this call never sends page.
     */
    @GET("search/user/regular")
    fun search_regular(
        @Query("user_id") user_id: String?,
        @Query("agemin") agemin: String,
        @Query("agemax") agemax: String,
        @Query("caste") caste: String,
        @Query("religion") religion: String,
        @Query("marital_status") marital_status: String,
        @Query("mothertongue") mothertongue: String,
        @Query("city") city: String,
        @Query("monthly_income") monthly_income: String
    ): Call<DashboardModel>


    /**
     * Twenty filters plus page, all in the query string; unlike search_regular_pagging it has no
     * caste or religion but adds physical_status, employed_in, occupation_type, food, smoking,
     * drinking and show_profile. An empty string is still sent, as key= in the URL; only null
     * values are dropped.
     */
    @GET("search/user/advanced")
    fun search_advance_pagging(
        @Query("user_id") user_id: String?,
        @Query("agemin") agemin: String,
        @Query("agemax") agemax: String,
        @Query("height1") height1: String,
        @Query("height2") height2: String,
        @Query("marital_status") marital_status: String,
        @Query("children") children: String,
        @Query("mothertongue") mothertongue: String,
        @Query("country") country: String,
        @Query("state") state: String,
        @Query("city") city: String,
        @Query("education_type") education_type: String,
        @Query("monthly_income") monthly_income: String,
        @Query("physical_status") physical_status: String,
        @Query("employed_in") employed_in: String,
        @Query("occupation_type") occupation_type: String,
        @Query("food") food: String,
        @Query("smoking") smoking: String,
        @Query("drinking") drinking: String,
        @Query("show_profile") show_profile: String,
        @Query("page") page: String?
    ): Call<DashboardModel>

    /**
     * Same twenty filters as search_advance_pagging without page, and user_id is non-null here, so
     * this call always sends it.
     */
    @GET("search/user/advanced")
    fun search_advance(
        @Query("user_id") user_id: String,
        @Query("agemin") agemin: String,
        @Query("agemax") agemax: String,
        @Query("height1") height1: String,
        @Query("height2") height2: String,
        @Query("marital_status") marital_status: String,
        @Query("children") children: String,
        @Query("mothertongue") mothertongue: String,
        @Query("country") country: String,
        @Query("state") state: String,
        @Query("city") city: String,
        @Query("education_type") education_type: String,
        @Query("monthly_income") monthly_income: String,
        @Query("physical_status") physical_status: String,
        @Query("employed_in") employed_in: String,
        @Query("occupation_type") occupation_type: String,
        @Query("food") food: String,
        @Query("smoking") smoking: String,
        @Query("drinking") drinking: String,
        @Query("show_profile") show_profile: String
    ): Call<DashboardModel>

    /**
     * The three static pages share PageModel and take no parameters, so only the path selects the
     * content.
     */
    @GET("aboutus")
    fun aboutus(): Call<PageModel>

    @GET("privacy")
    fun privacy(): Call<PageModel>

    @GET("terms")
    fun terms(): Call<PageModel>


}
