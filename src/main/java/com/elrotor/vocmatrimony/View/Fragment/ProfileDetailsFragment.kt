/*
 * Shows one member's profile screen. It reads a profile id from the fragment arguments, asks
 * DashboardViewModel for either the signed-in user's own profile or another member's profile, and
 * observes the returned LiveData. onCreateView binds the views, hides the content and contact
 * blocks, attaches the gallery ViewPager to the shared datas list, and wires the network-error,
 * API-error and progress observers. When a response with status "1" arrives, getDetails fills the
 * text fields, the badges, four grouped detail sections, the horoscope image and the gallery, and
 * applies the profile's photo, mail and phone visibility settings. The send-interest button posts
 * a request through the view model and toasts the reply, and onStop calls cancel on the RestClient
 * instance.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import coil.Coil
import coil.request.LoadRequestBuilder

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.GalleryPagerAdapter
import com.elrotor.vocmatrimony.View.Adapter.ProfileAboutAdapter
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.Datas
import com.elrotor.vocmatrimony.model.ProfileAboutData
import com.elrotor.vocmatrimony.model.ProfileDetailModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.DashboardViewModel

class ProfileDetailsFragment : Fragment(), RecyclerViewClickListener, View.OnClickListener {
    /**
     * Gallery image names for the ViewPager. This same list object is handed to
     * GalleryPagerAdapter, and getDetails refills it in place and then calls notifyDataSetChanged
     * instead of building a new adapter.
     */
    var datas: ArrayList<String> = ArrayList()
    private lateinit var viewPager: ViewPager
    lateinit var btnNext: ImageView
    lateinit var btnPrev: ImageView
    lateinit var name: TextView
    lateinit var description: TextView
    lateinit var about_title: TextView
    lateinit var about: TextView
    lateinit var religion: TextView
    lateinit var caste: TextView
    lateinit var phystatus: TextView
    lateinit var property: TextView
    lateinit var call: LinearLayout
    lateinit var chatNow: LinearLayout
    lateinit var horoscopeimglay: LinearLayout
    lateinit var sendInterest: LinearLayout
    lateinit var contact_lay: LinearLayout
    lateinit var mobile_lay: LinearLayout
    lateinit var mail_lay: LinearLayout
    lateinit var mobile_number: TextView
    lateinit var email_address: TextView
    var sessionManager = SessionManager()
    var appConstants = AppConstants()

    lateinit var profile_id_tc: TextView
    lateinit var viewModel: DashboardViewModel
    /**
     * Id of the profile being shown, taken from the "profile_id" argument in onCreateView. It is
     * compared with the session user id to decide own-profile mode, and it is used in the
     * displayed id and the interest request.
     */
    var profile_id = ""
    lateinit var loader: LottieAnimationView
    private lateinit var whole_lay: LinearLayout
    lateinit var requestlay: LinearLayout
    lateinit var veri_pre_lay: LinearLayout
    lateinit var verify_lay: LinearLayout
    lateinit var premium_lay: LinearLayout
    lateinit var recycler_view: RecyclerView
    lateinit var horoscope_img: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view: View = inflater.inflate(R.layout.fragment_profile_details, container, false)
        // Passes the context to the session manager before sessionManager.userID is read in the
        // own-profile check below.
        sessionManager.SessionManager(requireContext())
        // Scoped to this fragment, so the view model and its LiveData live only as long as this
        // fragment instance.
        viewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)
        val bundle = this.arguments
        // A missing bundle or key makes the safe call yield null, and toString() then gives the
        // text "null", which never equals a real user id. Such a case therefore goes through the
        // other-profile branch.
        profile_id = bundle?.getString("profile_id").toString()
        whole_lay = view.findViewById(R.id.whole_lay)
        // Content stays hidden until a response with status "1" makes it visible. A null model or
        // any other status leaves only the loader and any error UI on screen.
        whole_lay.visibility = View.GONE
        loader = view.findViewById(R.id.loader)
        viewPager = view.findViewById(R.id.view_pager)
        btnNext = view.findViewById(R.id.next)
        btnPrev = view.findViewById(R.id.prev)
        religion = view.findViewById(R.id.religion)
        caste = view.findViewById(R.id.caste)
        phystatus = view.findViewById(R.id.phystatus)
        property = view.findViewById(R.id.property)
        sendInterest = view.findViewById(R.id.send_interest)
        call = view.findViewById(R.id.call)
        chatNow = view.findViewById(R.id.chat_now)
        mobile_number = view.findViewById(R.id.mobile_number)
        email_address = view.findViewById(R.id.email_address)
        contact_lay = view.findViewById(R.id.contact_lay)
        mail_lay = view.findViewById(R.id.mail_lay)
        mobile_lay = view.findViewById(R.id.mobile_lay)
        requestlay = view.findViewById(R.id.requestlay)
        horoscope_img = view.findViewById(R.id.horoscope_img)
        horoscopeimglay = view.findViewById(R.id.horoscopeimglay)
        // All three contact blocks start hidden. Only the mail and phone rules in getDetails can
        // reveal them, and any value those rules do not match leaves them hidden.
        contact_lay.visibility = View.GONE
        mail_lay.visibility = View.GONE
        mobile_lay.visibility = View.GONE

        profile_id_tc = view.findViewById(R.id.profile_id)
        name = view.findViewById(R.id.name)
        about_title = view.findViewById(R.id.about_title)
        about = view.findViewById(R.id.about)
        description = view.findViewById(R.id.description)
        veri_pre_lay = view.findViewById(R.id.veri_pre_lay)
        verify_lay = view.findViewById(R.id.verify_lay)
        premium_lay = view.findViewById(R.id.premium_lay)
        recycler_view = view.findViewById(R.id.recycler_view)

        // The call listener set here is replaced by a dial listener in getDetails when a phone
        // number may be shown. Until then, onClick ignores taps on call and chatNow because it
        // only handles sendInterest.
        sendInterest.setOnClickListener(this)
        call.setOnClickListener(this)
        chatNow.setOnClickListener(this)
        // own profile hides the request buttons
        if (sessionManager.userID == profile_id){
            // Own profile is fetched with only the user id. Another member's profile is fetched
            // with the viewer's id first and the target id second. Both branches pass the returned
            // LiveData to getDetails.
            val profileDetails = viewModel.call_myprofile(sessionManager.userID)
            requestlay.visibility = View.GONE
            getDetails(profileDetails)
        }else{
            requestlay.visibility = View.VISIBLE
            val profileDetails = viewModel.call_profile(sessionManager.userID, profile_id)
            getDetails(profileDetails)
        }

        // Keeps the index within the gallery. With three images the indexes run 0 to 2, so Prev at
        // 0 and Next at 2 do nothing.
        btnPrev.setOnClickListener { if (viewPager.currentItem > 0) viewPager.currentItem = viewPager.currentItem - 1 }
        btnNext.setOnClickListener { if (viewPager.currentItem < viewPager.adapter!!.getCount() - 1) viewPager.currentItem = viewPager.currentItem + 1 }

        ////////////set view pager adapter
        viewPager.adapter =  GalleryPagerAdapter(requireContext(), datas)

        // The emitted value is ignored. Each emission opens another no-internet dialog.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })

        // A message containing the upgrade phrase opens a non-cancelable dialog whose Ok button
        // dismisses it and leaves the screen through onBackPressed. Any other message is shown as
        // a short toast.
        viewModel.mShowApiError.observe(viewLifecycleOwner, {
            if (it.contains("To access these details")) {
                AlertDialog.Builder(requireContext())
                    .setTitle("Upgrade your Plan")
                    .setMessage(it)
                    .setPositiveButton(
                        "Ok",
                        DialogInterface.OnClickListener { di, i ->
                            di.dismiss()
                            requireActivity().onBackPressed()
                        })
                    .setCancelable(false)
                    .show()
            } else
                set_toast(it)
        })
        // True shows the Lottie loader and plays it. False pauses it and removes it from the
        // layout.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, { isShowProgressBar ->
            if (isShowProgressBar) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })
        return view
    }


    /**
     * Observes the profile LiveData for the view's lifetime and rebuilds every section on each
     * emission. Because of that, each visibility flag is reset or set again inside the handler
     * rather than relying on earlier state.
     */
    private fun getDetails(profileDetails: MutableLiveData<ProfileDetailModel>) {
        profileDetails.observe(viewLifecycleOwner, object :Observer<ProfileDetailModel>{
            override fun onChanged(model: ProfileDetailModel?) {
                if (model != null) {
                    if (model.status == "1"){
                        whole_lay.visibility = View.VISIBLE
                        // Clearing here ensures that every gallery branch below starts from an
                        // empty list, including the final fallback branch that only adds the
                        // default image.
                        datas.clear()
                        // Case-insensitive, so "Male" or "MALE" select the "his" title. Every
                        // other value selects "her".
                        if (model.user_data.gender.equals("male", true)){
                            about_title.text = "Few line about his"
                        }else{
                            about_title.text = "Few line about her"
                        }

                        // PROFILE_ID_PREFIX is put in front of the id read from the arguments, not
                        // an id taken from the response.
                        profile_id_tc.text = appConstants.PROFILE_ID_PREFIX + profile_id
                        name.text = model.user_data.name
                        description.text = "${model.user_data.user_age} yrs, ${model.user_data.height} cms , ${model.user_data.religion} ,${model.user_data.marital_status}, ${model.user_data.city}, ${model.user_data.state}, ${model.user_data.country}, ${model.user_data.occupation}, ${model.user_data.highest_education}."
                        // An empty about_me shows "-" instead of a blank line.
                        if (model.user_data.about_me.isNotEmpty()){
                            about.text = model.user_data.about_me
                        }else{
                            about.text = "-"
                        }
                        if (model.user_data.religion != null){
                            religion.text = model.user_data.religion
                        }else{
                            religion.text = "-"
                        }
                        if (model.user_data.caste != null){
                            // Caste and sub-caste are joined with a comma, so caste "A" with
                            // sub-caste "B" shows "A,B". A null or empty sub-caste shows the caste
                            // alone, and a null caste shows "-" whatever the sub-caste is.
                            if (model.user_data.sub_caste != null && model.user_data.sub_caste.isNotEmpty()){
                                caste.text = model.user_data.caste + "," + model.user_data.sub_caste
                            }else {
                                caste.text = model.user_data.caste
                            }
                        }else{
                            caste.text = "-"
                        }
                        if (model.user_data.physical_status != null){
                            phystatus.text = model.user_data.physical_status
                        }else{
                            phystatus.text = "-"
                        }
                        if (model.user_data.property_details != null){
                            property.text = model.user_data.property_details
                        }else{
                            property.text = "-"
                        }

                        // All badges are hidden first so that a later emission with changed flags
                        // does not keep stale badges. The container veri_pre_lay is then shown if
                        // either badge applies.
                        veri_pre_lay.visibility = View.GONE
                        verify_lay.visibility = View.GONE
                        premium_lay.visibility = View.GONE

//                     if profile verified
                        if (model.user_data.is_verified == 1){
                            veri_pre_lay.visibility = View.VISIBLE
                            verify_lay.visibility = View.VISIBLE
                        }
//                      if premium user
                        if (model.user_data.user_type != "Basic Pack"){
                            veri_pre_lay.visibility = View.VISIBLE
                            premium_lay.visibility = View.VISIBLE
                        }
/////////////////////////Lifestyle & Apperance
                        val product_arr: ArrayList<Datas> = java.util.ArrayList()
                        val product_arr1: ArrayList<ProfileAboutData> = java.util.ArrayList()
                        var body_type = "-"
                        var skin_tone = "-"
                        if (model.user_data.skin_tone != null){
                            skin_tone = model.user_data.skin_tone
                        }
                        // Builds one lifestyle row. Body type "X" with skin tone "Y" gives "X,Y",
                        // either value alone is shown by itself, and neither gives "-". A skin
                        // tone that is literally "-" is treated as absent.
                        if (model.user_data.body_type != null){
                            if (skin_tone != "-"){
                                body_type = model.user_data.body_type+","+skin_tone
                                product_arr.add(Datas(R.drawable.average,body_type))
                            }else{
                                body_type = model.user_data.body_type
                                product_arr.add(Datas(R.drawable.average,body_type))
                            }
                        }else{
                            if (skin_tone != "-"){
                                product_arr.add(Datas(R.drawable.average,skin_tone))
                            }else{
                                product_arr.add(Datas(R.drawable.average,"-"))
                            }

                        }
                        product_arr1.add(ProfileAboutData("Lifestyle & Apperance",R.drawable.lifestyle,product_arr))
//////////////////////////Horoscope Details
                        val product_arr2: ArrayList<Datas> = java.util.ArrayList()
                        var nakshtra = "-"
                        nakshtra = if (model.user_data.nakshatra != null){
                            model.user_data.nakshatra
                        }else{
                            "-"
                        }
                        // Rasi "R" with nakshatra "N" gives "R,N", and rasi alone gives "R". A
                        // null rasi gives "-" even when a nakshatra exists, so the nakshatra is
                        // then not shown.
                        if (model.user_data.rasi != null){
                            if (nakshtra == "-"){
                                product_arr2.add(Datas(R.drawable.rasi,model.user_data.rasi))
                            }else{
                                val rasi_nakshtra = model.user_data.rasi+","+model.user_data.nakshatra
                                product_arr2.add(Datas(R.drawable.rasi,rasi_nakshtra))
                            }
                        }else{
                            product_arr2.add(Datas(R.drawable.rasi,"-"))
                        }
                        if (model.user_data.dhoosam != null){
                            product_arr2.add(Datas(R.drawable.dhoosam,model.user_data.dhoosam))
                        }else{
                            product_arr2.add(Datas(R.drawable.dhoosam,"-"))
                        }
                        product_arr1.add(ProfileAboutData("Horoscope Details",R.drawable.horoscope_details,product_arr2))
///////////////////////////Education and Career
                        val product_arr3: ArrayList<Datas> = java.util.ArrayList()
                        // Both parts are required. Type "T" with education "E" gives "T,E", and if
                        // either is null the row shows "-".
                        if (model.user_data.education_type != null && model.user_data.highest_education != null){
                            product_arr3.add(Datas(R.drawable.ba,model.user_data.education_type+","+model.user_data.highest_education))
                        }else{
                            product_arr3.add(Datas(R.drawable.ba,"-"))
                        }
                        // Occupation and employed_in are joined the same way, "O,E", and a missing
                        // value on either side gives "-".
                        if (model.user_data.occupation != null && model.user_data.employed_in != null){
                            product_arr3.add(Datas(R.drawable.selfemploy,model.user_data.occupation+","+model.user_data.employed_in))

                        }else{
                            product_arr3.add(Datas(R.drawable.selfemploy,"-"))
                        }
                        // A null or empty income both show "-".
                        if (model.user_data.monthly_income != null && model.user_data.monthly_income.isNotEmpty()){
                            product_arr3.add(Datas(R.drawable.money_detail, model.user_data.monthly_income))
                        }else{
                            product_arr3.add(Datas(R.drawable.money_detail,"-"))
                        }
                        product_arr1.add(ProfileAboutData("Education & Career", R.drawable.education,product_arr3))

                        /////////////////////////Family
                        val product_arr4: ArrayList<Datas> = java.util.ArrayList()
                        // Every family row is always added, with a labelled value or a labelled
                        // "-", so the Family section always has eight rows.
                        if (model.user_data.family_status != null){
                            product_arr4.add(Datas(R.drawable.fam_status,"Family Status :"+model.user_data.family_status))
                        }else{
                            product_arr4.add(Datas(R.drawable.fam_status,"Family Status :-"))
                        }
                        if (model.user_data.family_type != null){
                            product_arr4.add(Datas(R.drawable.fam_type,"Family Type :"+model.user_data.family_type))}else{
                            product_arr4.add(Datas(R.drawable.fam_type,"Family Type :-"))
                        }
                        if (model.user_data.family_values != null){
                            product_arr4.add(Datas(R.drawable.family_values,"Family Values  :"+model.user_data.family_values))
                        }else{
                            product_arr4.add(Datas(R.drawable.family_values,"Family Values  :-"))
                        }
                        if (model.user_data.father_name != null){
                            product_arr4.add(Datas(R.drawable.father_name,"Father Name : "+model.user_data.father_name))
                        }else{
                            product_arr4.add(Datas(R.drawable.father_name,"Father Name : -"))
                        }
                        if (model.user_data.father_profession != null){
                            product_arr4.add(Datas(R.drawable.father_profession,"Father Profession : "+model.user_data.father_profession))
                        }else{
                            product_arr4.add(Datas(R.drawable.father_profession,"Father Profession :-"))
                        }
                        if (model.user_data.mother_name != null){
                            product_arr4.add(Datas(R.drawable.mother_name,"Mother Name : "+model.user_data.mother_name))
                        }else{
                            product_arr4.add(Datas(R.drawable.mother_name,"Mother Name : -"))
                        }
                        if (model.user_data.mother_profession != null){
                            product_arr4.add(Datas(R.drawable.mother_profession,"Mother Profession : "+model.user_data.mother_profession))
                        }else{
                            product_arr4.add(Datas(R.drawable.mother_profession,"Mother Profession : -"))
                        }
                        if (model.user_data.about_family != null){
                            product_arr4.add(Datas(R.drawable.abuout_family,"About Family : "+model.user_data.about_family))
                        }else{
                            product_arr4.add(Datas(R.drawable.abuout_family,"About Family : -"))
                        }

                        product_arr1.add(ProfileAboutData("Family", R.drawable.family,product_arr4))
                        // A fresh layout manager and adapter are set on each emission, so the list
                        // always reflects the latest response rather than appending to the
                        // previous one.
                        recycler_view.layoutManager = LinearLayoutManager(requireContext())
                        recycler_view.hasFixedSize()
                        recycler_view.isNestedScrollingEnabled = false
                        // The fragment is passed as the click listener, so row clicks arrive in
                        // recyclerViewListClicked.
                        recycler_view.adapter = ProfileAboutAdapter(requireContext(),product_arr1, this@ProfileDetailsFragment)

                        // The image URL is IMAGE_BASE_URL_horoscopes followed by the file name.
                        // Coil shows place_holder while loading and also if the load fails.
                        if (model.user_data.horoscope_image != null && model.user_data.horoscope_image.isNotEmpty()){
                            val horrosocope_img = AppConstants().IMAGE_BASE_URL_horoscopes+model.user_data.horoscope_image
                            val imageLoader = Coil.imageLoader(horoscope_img.context)
                            val request = LoadRequestBuilder(horoscope_img.context)
                                .data(horrosocope_img)
                                .target(horoscope_img)
                            request.placeholder(R.drawable.place_holder)
                            request.error(R.drawable.place_holder)
                            imageLoader.execute(request.build())
                            val url_img = AppConstants().IMAGE_BASE_URL_horoscopes+model.user_data.horoscope_image
                            // Tapping the horoscope block opens imageViewFragment with the full
                            // URL under the "img" key. This listener is only attached when an
                            // image name exists.
                            horoscopeimglay.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    val img = bundleOf("img" to url_img)

                                    Navigation.findNavController(v!!).navigate(R.id.imageViewFragment, img)
                                }


                            })
                        }  else{
                            // Only the image view is hidden. The surrounding horoscopeimglay gets
                            // no click listener in this case.
                            horoscope_img.visibility = View.GONE
                        }

                        // Gallery rules: a null setting, "Visible to All", and "Visible After
                        // Connected" with is_connected 1 each give the main image followed by
                        // every gallery image_name in order. For example, two gallery items give
                        // three entries. An empty gallery gives the main image, or
                        // "default_image.jpg" if that is null.
                        if (model.user_data.photo == null) {
                            datas.clear()
                            if (model.gallery.isNotEmpty()) {
                                datas.add(model.user_data.image)
                                for (item in model.gallery) {
                                    datas.add(item.image_name)
                                }
                            } else {
                                if (model.user_data.image != null){
                                    datas.add(model.user_data.image)
                                }else {
                                    datas.add("default_image.jpg")
                                }
                            }

                            viewPager.adapter!!.notifyDataSetChanged()
                        } else if (model.user_data.photo == "Never Show") {
                            datas.clear()
                            datas.add("default_image.jpg")
                            viewPager.adapter!!.notifyDataSetChanged()

                        } else if (model.user_data.photo == "Visible to All") {
                            datas.clear()
                            if (model.gallery.isNotEmpty()) {
                                datas.add(model.user_data.image)
                                for (item in model.gallery) {
                                    datas.add(item.image_name)
                                }
                            } else {
                                if (model.user_data.image != null){
                                    datas.add(model.user_data.image)
                                }else {
                                    datas.add("default_image.jpg")
                                }
                            }
                            viewPager.adapter!!.notifyDataSetChanged()

                        } else if (model.user_data.photo == "Visible After Connected" && model.user_data.is_connected == 1) {
                            datas.clear()
                            if (model.gallery.isNotEmpty()) {
                                datas.add(model.user_data.image)
                                for (item in model.gallery) {
                                    datas.add(item.image_name)
                                }
                            } else {
                                if (model.user_data.image != null){
                                    datas.add(model.user_data.image)
                                }else {
                                    datas.add("default_image.jpg")
                                }
                            }

                            viewPager.adapter!!.notifyDataSetChanged()
                        } else {
                            datas.add("default_image.jpg")
                            viewPager.adapter!!.notifyDataSetChanged()
                        }

                        // Contact details are considered only when given_user_type is non-empty
                        // and not "Basic Pack". Otherwise the contact blocks keep whatever
                        // visibility they already had, which is hidden on first load.
                        if (model.user_data.given_user_type != "Basic Pack"
                            && model.user_data.given_user_type.isNotEmpty()) {
                            ///////////////E-Mail ID
                            if (model.user_data.mail == "Never Show") {
                                mail_lay.visibility = View.GONE
                            } else if (model.user_data.mail == "Visible to All") {
                                val email = model.user_data.email
                                contact_lay.visibility = View.VISIBLE
                                mail_lay.visibility = View.VISIBLE
                                email_address.text = email
                            } else if (model.user_data.mail == "Visible After Connected") {
                                if (model.user_data.is_connected == 1) {
                                    val email = model.user_data.email
                                    contact_lay.visibility = View.VISIBLE
                                    mail_lay.visibility = View.VISIBLE
                                    email_address.text = email
                                }
                            }
                            else if (model.user_data.mail == null){
                                val email = model.user_data.email
                                contact_lay.visibility = View.VISIBLE
                                mail_lay.visibility = View.VISIBLE
                                email_address.text = email
                            }
                            /////////////Mobile Number
                            if (model.user_data.phone == "Never Show") {
                                mobile_lay.visibility = View.GONE
                            }else if (model.user_data.phone == "Visible to All") {
                                val mobile = model.user_data.mobile
                                call.visibility = View.VISIBLE
                                contact_lay.visibility = View.VISIBLE
                                mobile_lay.visibility = View.VISIBLE
                                mobile_number.text = mobile
                                // ACTION_DIAL with a tel: URI opens the dialer with the number
                                // filled in and does not place the call itself.
                                call.setOnClickListener {
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.parse("tel:$mobile")
                                    startActivity(intent)
                                }
                            }
                            else if (model.user_data.phone == "Visible After Connected") {
                                if (model.user_data.is_connected == 1) {
                                    val mobile = model.user_data.mobile
                                    call.visibility = View.VISIBLE
                                    contact_lay.visibility = View.VISIBLE
                                    mobile_lay.visibility = View.VISIBLE
                                    mobile_number.text = mobile
                                    call.setOnClickListener {
                                        val intent = Intent(Intent.ACTION_DIAL)
                                        intent.data = Uri.parse("tel:$mobile")
                                        startActivity(intent)
                                    }
                                }
                            }else if (model.user_data.phone == null){
                                val mobile = model.user_data.mobile
                                call.visibility = View.VISIBLE
                                contact_lay.visibility = View.VISIBLE
                                mobile_lay.visibility = View.VISIBLE
                                mobile_number.text = mobile
                                call.setOnClickListener {
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.parse("tel:$mobile")
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }

            }

        })
    }

    /**
     * Shared by the API-error observer and the interest-request observer to show short messages.
     */
    fun set_toast(it: String) {
        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on every stop, including when navigation opens the horoscope image viewer. LiveData
     * observers bound to viewLifecycleOwner are inactive while stopped in any case.
     */
    override fun onStop() {
        super.onStop()
        RestClient.getInstance().cancel()
    }

    /**
     * Only sendInterest is handled. Other views registered with this listener fall through with no
     * effect. Note that the request passes the target profile id first and the viewer's id second.
     */
    override fun onClick(v: View?) {
        if (v == sendInterest){
            viewModel.call_request(profile_id,sessionManager.userID).observe(viewLifecycleOwner,
                object :Observer<StatusModel>{
                    override fun onChanged(model: StatusModel?) {
                        if (model != null) {
                            // Only a status "1" reply is toasted here. Other statuses produce no
                            // output from this observer.
                            if (model.status == "1"){
                                set_toast(model.message)
                            }
                        }
                    }

                })
        }
    }

    /**
     * Receives row clicks from ProfileAboutAdapter. The empty body means those clicks have no
     * effect on this screen.
     */
    override fun recyclerViewListClicked(v: View, id: Int) {

    }

}
