/*
 * Loads the about-us page content through PagesViewModel and shows it as HTML in a justified,
 * scrollable TextView. onCreateView creates the view model and registers observers for network
 * errors, API errors, loading state and the page result. All observers use viewLifecycleOwner, so
 * they stop receiving updates when the fragment's view is destroyed. A network-error signal opens
 * a dialog, an API error message shows a toast, and the loading flag starts or hides the Lottie
 * loader. The page text is filled in only when the response status is "1".
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Layout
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
import com.elrotor.vocmatrimony.model.PageModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.PagesViewModel

class AboutusFragment : Fragment() {
    lateinit var viewModel: PagesViewModel
    lateinit var loader: LottieAnimationView
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * Holds the last HTML string built from the response, with the heading added in front.
     */
    var aboutContent = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_aboutus, container, false)
        viewModel = ViewModelProvider(this)[PagesViewModel::class.java]
        sessionManager.SessionManager(requireContext())
        val about = view.findViewById<TextView>(R.id.aboutus)

        // Inter-word justification exists only from API 26. Older devices keep the layout's
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            about.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)
        }
        loader = view.findViewById(R.id.loader)
        // Every emitted value opens the dialog, whether it is true or false.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                builder.setMessage(R.string.app_no_internet_msg)
                builder.show()
            }
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(message: String?) {
                set_toast(message)
            }

        })
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(response: Boolean?) {
                // The flag is force-unwrapped, so a null value posted here throws instead of
                // hiding the loader.
                if (response!!) {
                    loader.visibility = View.VISIBLE  //To show loader
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE  //To hide loader
                }
            }
        })
        viewModel.callAboutus().observe(viewLifecycleOwner, object : Observer<PageModel> {
            override fun onChanged(it: PageModel?) {
                // A null result, or a status other than "1", leaves the TextView with its layout
                // text.
                if(it!=null)
                {
                    if(it.status=="1") {
                        aboutContent = "<h2>About Us</h2></br></br>" + it.data.description
                        // From API 24 the two-argument form with compact mode is used. Earlier
                        // versions fall back to the one-argument call.
                        about.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(aboutContent, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(aboutContent)
                        }
                        // Lets the TextView scroll its own long text without an enclosing scroll
                        // container.
                        about.movementMethod = ScrollingMovementMethod()
                    }
                }
            }
        })
        return view
    }
    /**
     * Uses requireContext, so it throws if called while the fragment is not attached.
     */
    private fun set_toast(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
