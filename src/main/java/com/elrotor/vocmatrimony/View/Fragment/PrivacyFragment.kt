/*
 * Shows a privacy screen where the user picks, for photo, phone and email, one of three visibility
 * strings, loads the saved choices from the view model and sends them back on save. onCreateView
 * binds the views and wires click and radio listeners, then observes call_privacy. Its result
 * checks radio buttons, which runs the group listeners when a check changes and so copies the
 * server values into the photo, phone and email fields that the save click sends. openType records
 * which single section is expanded, and hideShow redraws titles and groups from it.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel

class PrivacyFragment : Fragment(), View.OnClickListener {
    /**
     * Created without a context; onCreateView hands it the context through its SessionManager
     * method before getUserID is read, so that call must stay ahead of the view model requests.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    lateinit var viewModel: ProfileViewModel
    /**
     * Which section is open: onClick toggles it and passes it to hideShow. Starting at 0 means
     * every group begins collapsed.
     */
    var openType = 0
    /**
     * These three fields hold the exact strings that call_update_privacy sends. The radio
     * listeners keep them in step with the checked button, and they start as "Visible to All", so
     * a save before any load or change sends that value for each.
     */
    var phone = "Visible to All"
    var photo = "Visible to All"
    var email = "Visible to All"
    lateinit var loader : LottieAnimationView
    lateinit var whole_lay : LinearLayout
    lateinit var radioGroup_photo: RadioGroup
    lateinit var radioGroup_phone: RadioGroup
    lateinit var radioGroup_mail: RadioGroup
    lateinit var photo_title: TextView
    lateinit var mobile_title: TextView
    lateinit var email_title: TextView
    lateinit var save_btn: Button
    lateinit var photo_visible: RadioButton
    lateinit var photo_aft_con: RadioButton
    lateinit var photo_nevershow: RadioButton
    lateinit var mob_visible: RadioButton
    lateinit var mob_aft_con: RadioButton
    lateinit var mob_nevershow: RadioButton
    lateinit var mail_visible: RadioButton
    lateinit var mail_aft_con: RadioButton
    lateinit var mail_nevershow: RadioButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_privacy, container, false)
        sessionManager.SessionManager(requireContext())
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)

        loader = view.findViewById(R.id.loader)
        whole_lay = view.findViewById(R.id.whole_lay)
        // Kept hidden until call_privacy answers with status "1" or an API error arrives, so the
        // radios are not shown before they reflect the saved settings.
        whole_lay.visibility = View.GONE

        radioGroup_photo = view.findViewById(R.id.radioGroup1)
        radioGroup_phone = view.findViewById(R.id.radioGroup2)
        radioGroup_mail = view.findViewById(R.id.radioGroup3)
        photo_title = view.findViewById(R.id.photo_title)
        mobile_title = view.findViewById(R.id.mobile_title)
        email_title = view.findViewById(R.id.email_title)
        photo_visible = view.findViewById(R.id.photo_visible)
        photo_aft_con = view.findViewById(R.id.photo_aft_con)
        photo_nevershow = view.findViewById(R.id.photo_nevershow)
        mob_visible = view.findViewById(R.id.mob_visible)
        mob_aft_con = view.findViewById(R.id.mob_aft_con)
        mob_nevershow = view.findViewById(R.id.mob_nevershow)
        mail_visible = view.findViewById(R.id.mail_visible)
        mail_aft_con = view.findViewById(R.id.mail_aft_con)
        mail_nevershow = view.findViewById(R.id.mail_nevershow)

        save_btn = view.findViewById(R.id.save_btn)
        save_btn.setOnClickListener(this)

        photo_title.setOnClickListener(this)
        mobile_title.setOnClickListener(this)
        email_title.setOnClickListener(this)


        // Applies the initial openType of 0, so all three groups are hidden and every title shows
        // a down arrow.
        hideShow(openType)

        // Each listener maps the checked button id to the string stored for saving. Any other id,
        // such as -1 from a cleared group, matches no branch and leaves the field unchanged.
        radioGroup_photo?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.photo_visible -> {
                    photo = "Visible to All"
                }
                R.id.photo_aft_con -> {
                    photo = "Visible After Connected"
                }
                R.id.photo_nevershow -> {
                    photo = "Never Show"
                }
            }
        }
        radioGroup_phone?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.mob_visible -> {
                    phone = "Visible to All"
                }
                R.id.mob_aft_con -> {
                   phone = "Visible After Connected"
                }
                R.id.mob_nevershow -> {
                    phone = "Never Show"
                }
            }
        }
        radioGroup_mail?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.mail_visible -> {
                    email = "Visible to All"
                }
                R.id.mail_aft_con -> {
                    email = "Visible After Connected"
                }
                R.id.mail_nevershow -> {
                    email = "Never Show"
                }
            }
        }

        // Only a non-null response with status "1" reveals the layout and sets the radios. Any
        // other status changes nothing here, and the layout stays hidden unless the API error
        // observer shows it.
        viewModel.call_privacy(
            sessionManager.getUserID()
        ).observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.status == "1") {
                    whole_lay.visibility = View.VISIBLE
                    // A null value falls back to checking "Visible to All". A non-null value
                    // matching none of the three strings checks nothing. For example, "visible to
                    // all" in lower case misses every branch, so that button and the photo field
                    // keep their previous state.
                    if (it.data.photo != null) {
                        when (it.data.photo) {
                            "Visible to All" -> {
                                photo_visible.isChecked = true
                            }
                            "Visible After Connected" -> {
                                photo_aft_con.isChecked = true
                            }
                            "Never Show" -> {
                                photo_nevershow.isChecked = true
                            }
                        }
                    } else {
                        photo_visible.isChecked = true
                    }
                    // Same mapping as for photo, applied to the phone buttons. A null value checks
                    // mob_visible.
                    if (it.data.phone != null) {
                        when (it.data.phone) {
                            "Visible to All" -> {
                                mob_visible.isChecked = true
                            }
                            "Visible After Connected" -> {
                                mob_aft_con.isChecked = true
                            }
                            "Never Show" -> {
                                mob_nevershow.isChecked = true
                            }
                        }
                    } else {
                        mob_visible.isChecked = true
                    }
                    // The response field here is mail, while the local field it feeds through the
                    // listener is email.
                    if (it.data.mail != null) {
                        when (it.data.mail) {
                            "Visible to All" -> {
                                mail_visible.isChecked = true
                            }
                            "Visible After Connected" -> {
                                mail_aft_con.isChecked = true
                            }
                            "Never Show" -> {
                                mail_nevershow.isChecked = true
                            }
                        }
                    } else {
                        mail_visible.isChecked = true
                    }
                }
            }
        })

        // These observers are tied to this fragment's view.
        viewModel.mShowNetworkError.observe(
            viewLifecycleOwner,
            Observer<Boolean?>{ aBoolean ->
                val builder = AlertDialog.Builder(requireContext())
                // The emitted Boolean is not read. Every emission, true or false, builds and shows
                // a new dialog.
                builder.setMessage(R.string.app_no_internet_msg).show()
            }
        )
        // An API error also reveals the layout, so the user can still edit and save with whatever
        // radios are checked, even when loading failed.
        viewModel.mShowApiError.observe(
            viewLifecycleOwner,
            Observer<String?>{ message ->
                    whole_lay.visibility = View.VISIBLE
                    set_toast(message)
            }
        )
        // The Lottie loader is played while the flag is true, then paused and hidden. It is not
        // reset to its first frame.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner,
            Observer<Boolean>{ showProgressBar ->
                if (showProgressBar) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }
        )


        return view
    }

    private fun set_toast(message : String?) {
        Toast.makeText(requireContext(),message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The save button sends the current fields. The three titles work as an accordion where at
     * most one group is open.
     */
    override fun onClick(v: View?) {
        if (v == save_btn) {
            // Each click calls call_update_privacy again and observes what it returns with the
            // view's lifecycle. The toast shows the response message whenever the response is
            // non-null, whatever its status.
            viewModel.call_update_privacy(
                sessionManager.getUserID(),photo,phone,email
            ).observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    set_toast(it.message)
                }
            })
        } else {
            if (v == photo_title) {
                // A title click collapses its own section if it is open, or else opens it. For
                // example, with openType 2, a photo_title click sets 1, so the phone group closes
                // and the photo group opens. A second click sets 0.
                if (openType == 1) {
                    openType = 0
                } else {
                    openType = 1
                }
               hideShow(openType)
            } else {
                // Same toggle rule as photo, using value 2.
                if (v == mobile_title) {
                    if (openType == 2) {
                        openType = 0
                    } else {
                        openType = 2
                    }
                    hideShow(openType)
                } else {
                    // Same toggle rule, using value 3. Any other view falls through with no
                    // effect.
                    if (v == email_title) {
                        if (openType == 3) {
                            openType = 0
                        } else {
                            openType = 3
                        }
                        hideShow(openType)
                    }
                }
            }
        }
    }

    // 0 collapses all sections; 1, 2 and 3 expand photo, mobile and email respectively
    private fun hideShow(openType: Int) {
        // Each branch sets all three arrows and all three group visibilities, so nothing from the
        // previous state carries over. A value outside 0 to 3 matches no branch and leaves the
        // views as they were.
        when (openType) {
            0 -> {
                radioGroup_photo.visibility = View.GONE
                radioGroup_phone.visibility = View.GONE
                radioGroup_mail.visibility = View.GONE
                photo_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                mobile_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                email_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
            }
            1 -> {
                photo_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_up,
                    0
                )
                mobile_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                email_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                // The visibility changes come after the arrow updates in branches 1 to 3. Only one
                // group is VISIBLE at a time.
                radioGroup_photo.visibility = View.VISIBLE
                radioGroup_phone.visibility = View.GONE
                radioGroup_mail.visibility = View.GONE
            }
            2 -> {
                photo_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                mobile_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_up,
                    0
                )
                email_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                radioGroup_photo.visibility = View.GONE
                radioGroup_phone.visibility = View.VISIBLE
                radioGroup_mail.visibility = View.GONE
            }
            3 -> {
                photo_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                mobile_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_down,
                    0
                )
                email_title.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_baseline_keyboard_arrow_up,
                    0
                )
                radioGroup_photo.visibility = View.GONE
                radioGroup_phone.visibility = View.GONE
                radioGroup_mail.visibility = View.VISIBLE
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Calls cancel on the RestClient instance every time the fragment stops, alongside any
        // requests made from this screen.
        RestClient.getInstance().cancel()
    }
}
