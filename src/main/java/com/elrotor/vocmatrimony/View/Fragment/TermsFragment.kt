/*
 * Loads the terms and conditions from PagesViewModel and shows them as HTML in a justified,
 * scrollable TextView. onCreateView attaches observers for network errors, API errors and the
 * progress flag before it observes callTerms. Each observer is bound to viewLifecycleOwner, so it
 * stops when the fragment's view is destroyed. Only a response with status "1" replaces the text.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.text.Html
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.PagesViewModel

class TermsFragment : Fragment() {

    lateinit var loader: LottieAnimationView
    lateinit var  viewModel:PagesViewModel
    var sessionManager=SessionManager()
    var appConstants= AppConstants()
    var aboutContent=""

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // Inflate the layout for this fragment
            val view= inflater.inflate(R.layout.fragment_terms, container, false)
             // ViewModelProvider(this) scopes the view model to this fragment, so it outlives view
             // recreation such as rotation.
             viewModel= ViewModelProvider(this).get(PagesViewModel::class.java)
            sessionManager.SessionManager(requireContext())

            val about:TextView = view.findViewById(R.id.aboutus)
            // justificationMode exists only from API 26. Older devices keep the default alignment.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                about.justificationMode = JUSTIFICATION_MODE_INTER_WORD
            }

            loader = view.findViewById(R.id.loader)
            //Show NetWork Error
            viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
                AlertDialog.Builder(requireActivity()).setMessage(R.string.app_no_internet_msg).show()
            })

            //Show API Error
            viewModel.mShowApiError.observe(viewLifecycleOwner, Observer { message -> set_toast(message) })

            // A true value shows the loader and plays its animation. A false value pauses the
            // animation and hides the loader.
            viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer { showProgressBar ->
                if (showProgressBar) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            })

            viewModel.callTerms().observe(viewLifecycleOwner, Observer { response ->
                if (response!= null && response.status.equals("1")) {
                    // A heading is put before the server's description, and the whole string is
                    // parsed as HTML.
                    aboutContent = "<h2>Terms & Conditions</h2></br></br>" + response.data.description
                    // The two-argument fromHtml with FROM_HTML_MODE_COMPACT needs API 24. Older
                    // devices fall back to the single-argument form.
                    about.text =
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) Html.fromHtml(
                            aboutContent,
                            Html.FROM_HTML_MODE_COMPACT
                        ) else Html.fromHtml(aboutContent)
                    // Lets the TextView scroll its own content when the text is longer than its
                    // height.
                    about.movementMethod = ScrollingMovementMethod()
                }
            })

            return view
        }
    /**
     * Shows an API error message from the view model as a short toast.
     */
    private fun set_toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }


}
