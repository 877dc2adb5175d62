/*
 * Shows and edits a user's horoscope details: three spinners (rasi, nakshatra, dhosam) and an
 * optional horoscope image. Dropdown data from RegisterViewModel arrives first. clear_spin
 * rebuilds the lists and adapters, then get_data fetches the saved details from ProfileViewModel
 * and preselects them by value. Spinner choices are kept in rasi_str, nakshatra_str and
 * dhosam_str; the update button sends them, and only after that response does a picked image get
 * compressed and uploaded. Both view models feed the same loader, network dialog and error toasts.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import coil.api.load

import com.airbnb.lottie.LottieAnimationView
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.imageloader.DefaultImageLoader
import com.esafirm.imagepicker.model.Image
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

import io.reactivex.functions.Consumer

import java.io.File

import me.shaohui.advancedluban.Luban

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The fragment is its own listener: one onItemSelected serves all three spinners by view id, and
 * one onClick serves the update and file-choose buttons.
 */
class horoscopeDetailsFragment : Fragment(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    lateinit var viewModel: RegisterViewModel
    lateinit var profileViewModel: ProfileViewModel
    /**
     * SessionManager(requireContext()) is called on this in onCreateView, before get_data or
     * onClick read getUserID from it.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    lateinit var rasi_spinner: AppCompatSpinner
    lateinit var nakshatra_spinner: AppCompatSpinner
    lateinit var dhosam_spinner: AppCompatSpinner
    lateinit var loader: LottieAnimationView
    lateinit var updateBtn: MaterialButton
    lateinit var file_chose_horoscope: MaterialButton

    /**
     * Backing lists handed to the adapters in clear_spin; they are refilled in place and the
     * adapters notified, so index 0 is "Select" once data arrives.
     */
    var rasi_data = ArrayList<String>()
    var nakshatra_data = ArrayList<String>()
    var dhosam_data = ArrayList<String>()
    lateinit var rasi_adapter: ArrayAdapter<String>
    lateinit var nakshatra_apper_adapter: ArrayAdapter<String>
    lateinit var dhosam_apper_adapter: ArrayAdapter<String>
    /**
     * The values sent on update; an empty string means the spinner is on "Select" or nothing saved
     * matched.
     */
    var rasi_str = ""
    var nakshatra_str = ""
    var dhosam_str = ""
    /**
     * Replaced with the picker's result on each successful pick.
     */
    var images = arrayListOf<Image>()
    /**
     * Null until an image is picked; when non-null, a successful update is followed by
     * horoscopefileUpload.
     */
    var file: File? = null
    lateinit var horoscope_img: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_horoscope_details, container, false)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        sessionManager.SessionManager(requireContext())
        rasi_spinner = view.findViewById(R.id.rasi_spinner)
        nakshatra_spinner = view.findViewById(R.id.nakshatra_spinner)
        dhosam_spinner = view.findViewById(R.id.dhosam_spinner)
        loader = view.findViewById(R.id.loader)
        updateBtn = view.findViewById(R.id.update_btn)
        horoscope_img = view.findViewById(R.id.horoscope_img)
        file_chose_horoscope = view.findViewById(R.id.file_chose_horoscope)
        loader = view.findViewById(R.id.loader)
        updateBtn.setOnClickListener(this)
        file_chose_horoscope.setOnClickListener(this)
        // Hidden until get_data finds a saved image name or the user picks one.
        horoscope_img.visibility = View.GONE

        // Each emission clears and refills all three lists with "Select" first, so position 0
        // always maps to no choice. Rasi and nakshatra come from the server; dhosam has three
        // fixed options. For example, server rasi [A, B] becomes [Select, A, B].
        viewModel.get_drop_down().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                clear_spin()
                rasi_data.add("Select")
                nakshatra_data.add("Select")
                dhosam_data.add("Select")
                rasi_data.addAll(it.rasi)
                nakshatra_data.addAll(it.nakshatra)
                dhosam_data.add("Yes")
                dhosam_data.add("No")
                dhosam_data.add("Dont No")
                rasi_adapter.notifyDataSetChanged()
                nakshatra_apper_adapter.notifyDataSetChanged()
                dhosam_apper_adapter.notifyDataSetChanged()
                // Runs only after the lists are filled, because get_data preselects by looking
                // values up in them. Each dropdown emission registers another details observer.
                get_data()
            }
        })

        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer { error: String? ->
            set_toast(
                error!!
            )
        })
        // This view model and profileViewModel drive the same loader, so whichever emits last
        // decides whether it shows.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer { show_progress: Boolean? ->
            if (show_progress!!) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        profileViewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })
        profileViewModel.mShowApiError.observe(viewLifecycleOwner, Observer { error: String? ->
            set_toast(
                error!!
            )
        })
        profileViewModel.mShowProgressBar.observe(
            viewLifecycleOwner,
            Observer { show_progress: Boolean? ->
                if (show_progress!!) {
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
     * Loads saved details for the current user and selects matching spinner entries. With
     * rasi_data [Select, A, B] and saved rasi "B", rasi_str becomes "B" and index 2 is selected. A
     * saved value not in the list leaves both the string and the spinner untouched.
     */
    private fun get_data() {
        profileViewModel.call_horoscopeDetails(sessionManager.getUserID()).observe(viewLifecycleOwner) {
            if (it != null) {
                // The contains check keeps indexOf from returning -1, which setSelection would be
                // given otherwise.
                if (it.data.rasi != null && rasi_data.contains(it.data.rasi)) {
                    rasi_str = it.data.rasi
                    rasi_spinner.setSelection(rasi_data.indexOf(it.data.rasi))
                }
                if (it.data.nakshatra != null && nakshatra_data.contains(it.data.nakshatra)) {
                    nakshatra_str = it.data.nakshatra
                    nakshatra_spinner.setSelection(nakshatra_data.indexOf(it.data.nakshatra))
                }
                if (it.data.dhosam != null && dhosam_data.contains(it.data.dhosam)) {
                    dhosam_str = it.data.dhosam
                    dhosam_spinner.setSelection(dhosam_data.indexOf(it.data.dhosam))
                }

                // The stored name is appended to IMAGE_BASE_URL_horoscopes; a null or empty name
                // hides the view.
                if (it.data.horosope_img != null && it.data.horosope_img.isNotEmpty()) {
                    horoscope_img.load(appConstants.IMAGE_BASE_URL_horoscopes + it.data.horosope_img) {
                        error(R.drawable.place_holder)
                        placeholder(R.drawable.place_holder)
                    }
                    horoscope_img.visibility = View.VISIBLE
                } else {
                    horoscope_img.visibility = View.GONE
                }

            }
        }
    }

    /**
     * Builds new adapters over the same list objects on every dropdown emission and reattaches
     * this fragment as the item listener for each spinner.
     */
    private fun clear_spin() {
        rasi_data.clear()
        nakshatra_data.clear()
        dhosam_data.clear()
        rasi_adapter =
            ArrayAdapter<String>(
                requireContext(),
                R.layout.spinner_item,
                rasi_data
            )
        nakshatra_apper_adapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.spinner_item, nakshatra_data
        )
        dhosam_apper_adapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.spinner_item, dhosam_data
        )
        rasi_spinner.adapter = rasi_adapter
        nakshatra_spinner.adapter = nakshatra_apper_adapter
        dhosam_spinner.adapter = dhosam_apper_adapter
        rasi_spinner.onItemSelectedListener = this
        nakshatra_spinner.onItemSelectedListener = this
        dhosam_spinner.onItemSelectedListener = this

    }

    /**
     * Turns a position into the value to send, using the list of whichever spinner fired. "Select"
     * maps to "", so sending with the placeholder chosen clears the field. Selections set by
     * get_data also come through here and produce the same string.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent!!.id) {
            R.id.rasi_spinner -> {

                if (rasi_data[position] != "Select") {
                    rasi_str = rasi_data[position]
                } else {
                    rasi_str = ""
                }
            }
            R.id.nakshatra_spinner -> {

                if (nakshatra_data[position] != "Select") {
                    nakshatra_str = nakshatra_data[position]
                } else {
                    nakshatra_str = ""
                }
            }
            R.id.dhosam_spinner -> {

                if (dhosam_data[position] != "Select") {
                    dhosam_str = dhosam_data[position]
                } else {
                    dhosam_str = ""
                }
            }
        }
    }

    /**
     * Nothing selected leaves the stored strings as they were.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    fun set_toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The update is sent first. If a file was picked, the update's message is not shown and the
     * upload's toast replaces it. The file-choose button asks for confirmation before opening the
     * picker.
     */
    override fun onClick(v: View?) {
        if (v == updateBtn) {
            profileViewModel.update_horoscopeDetails(
                sessionManager.getUserID(),
                rasi_str,
                nakshatra_str,
                dhosam_str
            ).observe(viewLifecycleOwner) {
                if (it != null) {
                    if (file != null) {
                        horoscopefileUpload()
                    } else {
                        set_toast(it.message)
                    }
                }
            }
        } else if (v == file_chose_horoscope) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Horoscope")
                .setMessage("Are you sure want to change Image?")
                .setNegativeButton("Cancel") { di, _ ->
                    di.dismiss()
                }
                .setPositiveButton("yes") { di, _ ->
                    di.dismiss()
                    start()
                }
                .show()
        }
    }

    /**
     * Single-selection, images only, with a camera option that saves captures under the "Camera"
     * directory of external storage.
     */
    private fun getImagePicker(): ImagePicker {
        val imagePicker = ImagePicker.create(this).folderMode(true).includeVideo(false).onlyVideo(false)
            .toolbarArrowColor(Color.WHITE).toolbarFolderTitle("Folder")
            .toolbarImageTitle("Tap to select").toolbarDoneButtonText("DONE")
            .single()
            .includeAnimation(true)
        DefaultImageLoader()
        return imagePicker
            .showCamera(true)
            .imageDirectory("Camera")
            .imageFullDirectory(Environment.getExternalStorageDirectory().path)
    }

    private fun start() {
        getImagePicker().start()
    }

    /**
     * Handles only results the image picker recognises. With single selection there is at most one
     * image, and on either SDK branch file is set from its path; the logged name is the part after
     * the last "/". Other request codes pass straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val selectedImages = ImagePicker.getImages(data) as ArrayList<Image>
            images.clear()
            images.addAll(selectedImages)

            for (image in selectedImages) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val id = image.id.toString()
                    val contentUri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                    )
                    file = File(image.path)
                    var name = image.path
                    name = name.substring(name.lastIndexOf("/") + 1)
                    Log.d("data_name", name)
                } else {
                    file = File(image.path)
                    var name = image.path
                    name = name.substring(name.lastIndexOf("/") + 1)
                    Log.d("data_name", name)
                }
            }
            // Also true when an earlier pick left file set and this result held no image, so the
            // preview then shows the older file.
            if (file != null) {
                horoscope_img.load(file) {
                    placeholder(R.drawable.place_holder)
                    error(R.drawable.place_holder)
                }
                horoscope_img.visibility = View.VISIBLE
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compresses the picked file with Luban, using a limit of 2000 in setMaxSize and the custom
     * gear, then uploads the compressed result as multipart form data. Compression errors are
     * shown as a toast of the exception message.
     */
    private fun horoscopefileUpload() {
        if (file != null) {
            Luban.compress(requireContext(), file)
                .setMaxSize(2000)
                .putGear(Luban.CUSTOM_GEAR)
                .asObservable()
                .subscribe(object : Consumer<File?> {
                    // This parameter shadows the field: it is the compressed file emitted by
                    // Luban, not the original pick.
                    override fun accept(file: File?) {
                        val requestFile = file!!.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        // The server reads the image from the part named "horoscope_image", sent
                        // with the compressed file's own name.
                        val body = MultipartBody.Part.createFormData(
                            "horoscope_image", file.name,
                            requestFile
                        )
                        // The user id goes in its own multipart text body alongside the image
                        // part.
                        val registerId = RequestBody.create(
                            "multipart/form-data".toMediaTypeOrNull(),
                            sessionManager.getUserID()
                        )
                        viewModel.call_uploadhoroscope_image(body, registerId)
                            .observe(this@horoscopeDetailsFragment, {
                                if (it != null) {
                                    if (it.status == "1") {
                                        set_toast("Success")
                                    } else {
                                        set_toast(it.message)
                                    }
                                }
                            })
                    }
                }, Consumer { e -> set_toast(e.message.toString()) })
        }

    }
}
