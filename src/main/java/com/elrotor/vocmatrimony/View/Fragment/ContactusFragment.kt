/*
 * Contact screen whose three text views open outside apps. Tapping the email address starts a mail
 * composer, tapping the website opens it in a browser, and tapping the phone number opens the
 * dialer with that number filled in. Each handler builds an implicit Intent from the text the view
 * is currently showing.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elrotor.vocmatrimony.R

public class ContactusFragment : Fragment() {
    private var emailId: TextView? = null
    private var mobile1: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root: View = inflater.inflate(R.layout.fragment_contactus, container, false)

        emailId = root.findViewById(R.id.email_id);
        mobile1 = root.findViewById(R.id.mobile_1);
        val website = root.findViewById<TextView>(R.id.website);


        emailId?.setOnClickListener(View.OnClickListener {
            val emailIntent = Intent(
                Intent.ACTION_SENDTO
            )
            // ACTION_SENDTO with a mailto URI matches only email apps, and the address is taken
            // from the text on screen.
            emailIntent.data = Uri.parse("mailto:${emailId?.text.toString()}");
            startActivity(emailIntent);
        })

        website.setOnClickListener {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.app-website.example/")
                )
            startActivity(intent)

        }

        mobile1!!.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only fills in the dialer and does not place the call, so no call
            // permission is needed.
            intent.data = Uri.parse("tel:"+mobile1!!.text.toString())
            startActivity(intent)
        }

        return root
    }
}
