/*
 * Lets the user pick up to five gallery or camera images and, after a confirmation dialog, uploads
 * them as one multipart form to the view model. A click on the upload card opens the picker;
 * onActivityResult turns the picked images into File objects and shows the dialog; "Yes" calls
 * upload, which sends the form and shows the reply message in a toast. The view model's network
 * error, API error and progress signals drive a dialog, a toast and a Lottie loader. The images
 * and file lists are shared between picking and uploading.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.content.DialogInterface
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import coil.Coil
import coil.request.LoadRequestBuilder

import com.airbnb.lottie.LottieAnimationView
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.imageloader.DefaultImageLoader
import com.esafirm.imagepicker.model.Image
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.PhotoUploadViewModel

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PhotoUploadFragment : Fragment(), View.OnClickListener {

    /**
     * Both lists are cleared and refilled on each picker result, so they only ever hold the latest
     * selection; file is what upload sends.
     */
    var images: ArrayList<Image> = ArrayList()
    var file: ArrayList<File> = ArrayList()

    lateinit var viewModel: PhotoUploadViewModel
    lateinit var splash_logo: ImageView
    lateinit var file_upload: CardView
    lateinit var loader: LottieAnimationView
    var sessionManager = SessionManager()
    var appConstants = AppConstants()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_photo_upload, container, false)

        viewModel = ViewModelProvider(this).get(PhotoUploadViewModel::class.java)
        // Gives the session manager a context here, before upload reads getUserID from it.
        sessionManager.SessionManager(requireContext())

        splash_logo = view.findViewById(R.id.splash_logo)
        file_upload = view.findViewById(R.id.file_upload)

        // Coil loads the top_img drawable into splash_logo, and the fall_down animation is then
        // started on the same view.
        val imageLoader = Coil.imageLoader(splash_logo.context)
        val request = LoadRequestBuilder(splash_logo.context)
            .data(R.drawable.top_img)
            .target(splash_logo)
            .build()
        imageLoader.execute(request)

        loader = view.findViewById(R.id.loader)

        val animation: Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fall_down)

        splash_logo.startAnimation(animation)

        file_upload.setOnClickListener(this)

        // These observers are tied to this fragment's view.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireActivity())
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })

        // The API error value is passed straight to set_toast, so it must be a String message.
        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)
        })

        // True shows and plays the loader; false pauses it and removes it from layout with GONE.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {
            if(it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            }
            else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        return view
    }

    override fun onClick(v: View?) {
        // The clicked view is compared with the file_upload card, so clicks on any other view do
        // nothing.
        when(v) {
            file_upload -> {
                start()
            }
        }
    }

    /**
     * Builds a multi-select, image-only picker in folder mode with a camera option and a
     * five-image limit; the label strings set its toolbar and done-button text.
     */
    private fun getImagePicker(): ImagePicker {

        val imagePicker = ImagePicker.create(this)
            .folderMode(true) // set folder mode
            .includeVideo(false)
            .onlyVideo(false)
            .toolbarArrowColor(Color.WHITE) // set toolbar arrow up color
            .toolbarFolderTitle("Folder") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarDoneButtonText("DONE") // done button text
            .multi()
            .includeAnimation(true)
        DefaultImageLoader()
        return imagePicker.limit(5)
            .showCamera(true)
            .imageDirectory("Camera")
            .imageFullDirectory(Environment.getExternalStorageDirectory().path)
    }

    private fun start() {
        getImagePicker().start() // start image picker activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            val list = ImagePicker.getImages(data) as ArrayList<Image>
            // Clearing first keeps images and file in step with this result alone, dropping any
            // earlier selection.
            images.clear()
            file.clear()
            images.addAll(list)

            for (image in list) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val imageUri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        image.id.toString()
                    )
                    val file_image = File(image.path)
                    file.add(file_image)
                    // Takes the text after the last slash as the file name; for example
                    // "/storage/DCIM/a.jpg" gives "a.jpg", and a path with no slash gives the
                    // whole path because lastIndexOf returns -1.
                    val data_name =
                        image.path.substring(image.path.lastIndexOf("/") + 1)
                    Log.d("data_name", data_name)
                } else {
                    val file_image = File(image.path)
                    file.add(file_image)
                    val data_name =
                        image.path.substring(image.path.lastIndexOf("/") + 1)
                    Log.d("data_name", data_name)
                }
            }
            // The confirmation dialog opens only when at least one image was picked.
            if(list.size>0) {
                upload_dialogue()
            }
            Log.d("size_images", images.size.toString())
        }
        // The superclass still receives every result, whether or not the picker handled it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must answer
     * Yes, which uploads, or No, which only closes it.
     */
    private fun upload_dialogue() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Photo Upload")
        builder.setMessage("Are you sure you want to Upload?")
        builder.setPositiveButton("Yes",
            DialogInterface.OnClickListener { dialog, id ->
                dialog.dismiss()
                upload()
            })
        builder.setNegativeButton("No",
            DialogInterface.OnClickListener { dialog, id ->
                dialog.dismiss()
            })
        // Create the AlertDialog
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()

    }

    override fun onStop() {
        super.onStop()
        // Each time the fragment stops, cancel is called on the RestClient instance.
        RestClient.getInstance().cancel()
    }

    /**
     * Sends the files from the most recent pick; with an empty list the form carries only user_id.
     */
    fun upload(){

        var multiple_part_list = ArrayList<MultipartBody.Part>()

        for(i in file.indices){
            val file_val = file[i]
            val requestFile =
                file_val.asRequestBody("image/*".toMediaTypeOrNull())
            val body =
                MultipartBody.Part.createFormData("gallery_image", file_val.name, requestFile)
            multiple_part_list.add(body)
        }
        Log.d("multipart_size", multiple_part_list.size.toString())
        // The form's first part is always user_id, followed by one gallery_image[] part per file,
        // each named after its file and typed multipart/form-data.
        val multipartBodyBuilder =MultipartBody.Builder()
        multipartBodyBuilder.setType(MultipartBody.FORM)

        multipartBodyBuilder
            .addFormDataPart("user_id",sessionManager.getUserID())

        for (path in file.indices) {
            val imageFile: File = file[path]
            multipartBodyBuilder.addFormDataPart(
                "gallery_image[]",
                imageFile.name,
                imageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            )
        }

        val requestBody: MultipartBody = multipartBodyBuilder.build()
        // parts[0] here is the user_id part, since it is added before any image.
        Log.d("reee",requestBody.parts[0].body.toString())

        // Each confirmed upload adds another observer, removed with this fragment's view.
        viewModel.call_photo_upload(requestBody).observe(viewLifecycleOwner, Observer {
            // A null reply shows nothing; otherwise its message is shown as a toast.
            if (it != null) {
                set_toast(it.message)
            }
        })
    }

    /**
     * Shows the message as a short toast in this fragment's context.
     */
    private fun set_toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
