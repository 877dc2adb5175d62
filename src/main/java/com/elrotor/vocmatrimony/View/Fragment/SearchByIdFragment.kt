/*
 * Reads a profile id typed by the user, shown next to the PROFILE_ID_PREFIX label. When the button
 * is pressed, it navigates to the search result screen with that id and a search type of 3. Views
 * are bound in onCreateView, and the fragment itself handles the button's clicks.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants

class SearchByIdFragment : Fragment(), View.OnClickListener {

    lateinit var searchQueryLay: LinearLayout
    lateinit var profileId: EditText
    lateinit var search_prefix:TextView
    lateinit var updateBtn: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view= inflater.inflate(R.layout.fragment_search_by_id, container, false)
        searchQueryLay=view.findViewById(R.id.search_query_lay)
        profileId=view.findViewById(R.id.profile_id)
        search_prefix=view.findViewById(R.id.search_prefix)
        updateBtn=view.findViewById(R.id.update_btn)

        var appConstants = AppConstants()
        // The prefix is only displayed; the bundle below carries just the typed text, without the
        // prefix.
        search_prefix.text = appConstants.PROFILE_ID_PREFIX

        updateBtn.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {
        // when compares the clicked view with updateBtn by equality, so clicks from any other view
        // are ignored.
        when(v){
            updateBtn ->{
                // Only an empty field is rejected; input made only of spaces passes and is sent
                // exactly as typed.
                if(profileId.text.toString().isEmpty()){
                    Toast.makeText(requireContext(),"Please Enter Profile Id", Toast.LENGTH_SHORT).show()
                }
                else {
                    // searchResultFragment receives type 3 together with the raw profile_id
                    // string.
                    val bundle = bundleOf("type" to 3)
                    bundle.putString("profile_id",profileId.text.toString())
                    Navigation.findNavController(v)!!.navigate(R.id.searchResultFragment,bundle)
                }
            }
        }
    }

}
