/*
 * Shows the user's current profile photo and lets them replace it by picking one image, cropping
 * it square, confirming, compressing it and uploading it. A tap on the upload button opens the
 * picker. The picker result comes back through onActivityResult, which starts the cropper, and the
 * crop result comes back through the same method and opens the confirmation dialog. The file field
 * carries the cropped image from that crop result to upload. Network errors, API errors and the
 * progress flag all come from the same RegisterViewModel and are shown here as a dialog, a toast
 * and the loader animation.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.app.Activity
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
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import coil.api.load

import com.airbnb.lottie.LottieAnimationView
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.imageloader.DefaultImageLoader
import com.esafirm.imagepicker.model.Image
import com.google.android.material.button.MaterialButton
import com.theartofdev.edmodo.cropper.CropImage
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.model.ProfileImageModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

import io.reactivex.functions.Consumer

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import me.shaohui.advancedluban.Luban

class ProfilePhotoUploadFragment : Fragment(),
    View.OnClickListener {
    /**
     * Replaced on every picker result; besides the crop launches it feeds only the size log.
     */
    var images = arrayListOf<Image>()
    lateinit var viewModel: RegisterViewModel
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    lateinit var uploadBtn: MaterialButton
    lateinit var loader: LottieAnimationView
    lateinit var profileImage: ImageView
    /**
     * Set from a successful crop and cleared on a crop error, so upload never reuses an image from
     * an earlier failed crop.
     */
    var file: File? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_profile_photo_upload, container, false)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // Must run before sessionManager.userID is read, both for the image fetch below and later
        // for the upload's user id part.
        sessionManager.SessionManager(requireContext())
        profileImage = view.findViewById(R.id.profile_image)
        uploadBtn = view.findViewById(R.id.uploadBtn)
        loader = view.findViewById(R.id.loader)
        uploadBtn.setOnClickListener(this)
        profileImage.load(R.drawable.place_holder)
        // A null response keeps the placeholder loaded just above.
        viewModel.call_getProfileImage(sessionManager.userID)
            .observe(viewLifecycleOwner, object : Observer<ProfileImageModel?> {
                override fun onChanged(response: ProfileImageModel?) {
                    if(response != null) {
                        // The full URL is the base constant followed by the file name the server
                        // returned.
                        profileImage.load(appConstants.IMAGE_BASE_URL_profile + response.profile_image) {
                            placeholder(R.drawable.place_holder)
                            error(R.drawable.place_holder)
                        }
                    }
                }
            })
        // A dialog is shown on every emission, whatever its Boolean value.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                // show a network error message.
                val alertDialog = AlertDialog.Builder(requireContext())
                alertDialog.setMessage(R.string.app_no_internet_msg).show()
            }
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner) { error: String? -> setToast(error) }
        // True shows and plays the loader; false pauses and hides it.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner) { showProgressBar: Boolean ->
            if (showProgressBar) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        }
        return view
    }

    fun setToast(str: String?) {
        Toast.makeText(requireContext(), str, Toast.LENGTH_SHORT).show()
    }


    /////Image Picker//////

    private fun start() {
        getImagePicker().start()
    }

    /**
     * Single selection of still images only, with a camera option whose photos are stored under a
     * "Camera" directory on external storage.
     */
    private fun getImagePicker(): ImagePicker {
        val imagePicker = ImagePicker.create(this)
            .folderMode(true)
            .includeVideo(false)
            .onlyVideo(false)
            .toolbarArrowColor(Color.WHITE)
            .toolbarFolderTitle("Folder")
            .toolbarImageTitle("Tap to select")
            .toolbarDoneButtonText("DONE")
            .single()
            .includeAnimation(true)
        DefaultImageLoader()
        return imagePicker
            .showCamera(true)
            .imageDirectory("Camera")
            .imageFullDirectory(Environment.getExternalStorageDirectory().path)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Checked before the picker branch so that crop results, which return to this same method,
        // are handled as crops.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                file = File(resultUri.path)
                // Takes the last path segment, e.g. "/cache/cropped.jpg" becomes "cropped.jpg"; it
                // is only logged.
                val name =  resultUri.path!!.substring(resultUri.path!!.lastIndexOf("/") +1)
                Log.d("data_name",name)
               uploadDialogue()
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                file = null
            }
        }
        else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // The picker is in single mode, so the list normally holds one image, but the loop
            // starts a crop for every image in it.
            val imageList:ArrayList<Image> = ImagePicker.getImages(data) as ArrayList<Image>

                images.clear()
                images.addAll(imageList)
                for (image in imageList) {
                    // From Android Q on, a content URI is built from the MediaStore id, e.g. id 42
                    // gives the external images URI ending in "/42"; older versions use the
                    // image's own URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val uri =
                            Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                image.id.toString()
                            )
                        // 16:16 forces a square crop; the result comes back to this fragment under
                        // the crop request code.
                        CropImage.activity(uri)
                            .setAspectRatio(16, 16)
                            .start(requireContext(), this)
                    } else {
                        CropImage.activity(image.uri)
                            .setAspectRatio(16, 16)
                            .start(requireContext(), this)
                    }
                }
                Log.d("size_images", images.size.toString())
        }
        // Runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Cannot be dismissed by tapping outside, so only Yes or No closes it; only Yes calls upload.
     */
    private fun uploadDialogue() {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle("Profile Photo Upload")
        dialog.setMessage("Are you sure you want to Upload?")
        dialog.setPositiveButton("Yes", DialogInterface.OnClickListener {
                di, i -> di.dismiss()
            upload()
        })
        dialog.setNegativeButton("No", DialogInterface.OnClickListener {
                di, i -> di.dismiss()
        })
        val alertDialog = dialog.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }


    private fun upload() {
        // Previews the cropped file right away, before compression or the server reply.
        profileImage.load(file) {
            placeholder(R.drawable.place_holder)
            error(R.drawable.place_holder)
        }
        if(file != null) {
            // Compresses the image to at most 2000 KB and passes the compressed file to accept,
            // not the original one.
            Luban.compress(requireContext(), file)
                .setMaxSize(2000)                // limit the final image size（unit：Kb）
                .putGear(Luban.CUSTOM_GEAR)      // use CUSTOM GEAR compression mode
            .asObservable()
            .subscribe(object : Consumer<File> {
                override fun accept(file: File?) {
                    val requestFile =
                        file!!.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // The server receives the image under the form field "user_image", named after
                    // the compressed file.
                    val body = MultipartBody.Part.createFormData("user_image", file.name, requestFile)
                    // The user id travels as its own multipart part beside the image.
                    val userId = RequestBody.create(
                        "multipart/form-data".toMediaTypeOrNull(),
                        sessionManager.userID
                    )
                    // A new observer is attached for each upload; only status "1" shows the
                    // server's message, and any other status shows nothing.
                    viewModel.call_upload_image(body,userId).observe(viewLifecycleOwner, object: Observer<StatusModel?> {
                        override fun onChanged(response: StatusModel?) {
                            if(response != null) {
                                if(response.status.equals("1")) {
                                    setToast(response.message)
                                }
                            }
                        }

                    })
                }
            }, Consumer { e -> setToast(e.message) })

        }
    }

    override fun onClick(v: View?) {
        // Only the upload button is handled; clicks from other views are ignored.
        when(v) {
            uploadBtn -> {
                start()
            }
        }
    }


}
