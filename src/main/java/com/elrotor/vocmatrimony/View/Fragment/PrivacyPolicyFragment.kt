/*
 * Shows a privacy policy page from PagesViewModel as HTML in a scrolling, justified TextView.
 * onCreateView inflates the layout and observes network errors as a dialog, API errors as a toast,
 * and the progress flag as the Lottie loader. It then observes callPrivacy, and a response with
 * status "1" has a heading put before its description before it is shown.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.graphics.text.LineBreaker
import android.os.Build
import android.os.Bundle
import android.text.Html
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

class PrivacyPolicyFragment : Fragment() {

    lateinit var viewModel: PagesViewModel

    lateinit var loader :LottieAnimationView

    var sessionManager:SessionManager=SessionManager()
    var appConstants:AppConstants= AppConstants()

    /**
     * Stays empty until a response with status "1" arrives.
     */
    var aboutContent:String=""


    
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_privacy_policy, container, false)
        // This must run before the observers below, since they all read viewModel.
        viewModel=ViewModelProvider(this)[PagesViewModel::class.java]
        sessionManager.SessionManager(requireContext())

        val aboutus             = view.findViewById<TextView>(R.id.aboutus)
        // Justification is set only on API 26 (O) and above, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            aboutus.justificationMode        = LineBreaker.JUSTIFICATION_MODE_INTER_WORD
        }

        loader=view.findViewById(R.id.loader)


        /**............................................... call observer ................................................... **/

        viewModel.mShowNetworkError.observe(viewLifecycleOwner) {
            // Each emission builds and shows a new dialog with the no-internet message.
            AlertDialog.Builder(requireActivity())
                .setMessage(R.string.app_no_internet_msg)
                .show()
        }
        viewModel.mShowApiError.observe(viewLifecycleOwner) {
            set_toast(it)
        }
        // On true the loader is shown and played, and on false it is paused and hidden.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner) {
            when(it){
                true    -> { loader.visibility = View.VISIBLE
                    loader.playAnimation() }

                false   -> { loader.pauseAnimation()
                    loader.visibility = View.GONE  }
            }
        }



        // The observer is tied to viewLifecycleOwner, so it stops when the fragment's view is
        // destroyed.
        viewModel.callPrivacy().observe(viewLifecycleOwner, object : Observer<PageModel> {
            override fun onChanged(response: PageModel?) {
                if (response!=null){
                    // A null response or any other status leaves the text unchanged.
                    if (response.status=="1"){
                        aboutContent        = "<h2>Privacy Policy</h2></br>" +response.data.description
                        // From API 24 (N), the compact mode adds line breaks for blockquotes, list
                        // items and headings, and older devices use the one-argument parser.
                        aboutus.text        =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(aboutContent,Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING) else Html.fromHtml(aboutContent)
                        // This lets the TextView scroll its own text when the text is taller than
                        // the view.
                        aboutus.movementMethod=ScrollingMovementMethod()
                    }
                }
            }

        })
        return view
    }

    private fun set_toast(it: String) {
        Toast.makeText(requireContext(),it, Toast.LENGTH_SHORT).show()

    }


}
