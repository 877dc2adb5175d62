/*
 * Collects the second registration step (education, occupation, income, property and family
 * details) through ten spinners and five text fields, plus an optional profile image and an
 * optional horoscope image. Spinner options come from the view model's get_drop_down data, and
 * choosing an education or occupation type fetches the dependent level or category list. Each
 * selection is copied into a matching *_str field, with the "Select" placeholder mapped to an
 * empty string, and register sends every field once the four required ones are filled. After a
 * successful step-2 response the chosen images are compressed and uploaded one after another,
 * profile image first, before PaymentActivity opens. imgType records which image slot the next
 * picker result fills.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.imageloader.DefaultImageLoader
import com.esafirm.imagepicker.model.Image
import com.google.android.material.button.MaterialButton
import com.theartofdev.edmodo.cropper.CropImage
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.KeyboardUtils
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

import io.reactivex.functions.Consumer

import java.io.File

import me.shaohui.advancedluban.Luban

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The activity itself is the click, spinner-selection and touch listener for its views, so each
 * handler below has to work out which view fired, either by identity or by view id.
 */
class SomeaboutyouActivity : AppCompatActivity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Views are looked up lazily on first access, so none of these may be touched before
     * setContentView runs in onCreate.
     */
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val fullLay: NestedScrollView by lazy { findViewById(R.id.full_lay) }
    private val educationSpinner: AppCompatSpinner by lazy { findViewById(R.id.education_spinner) }
    private val eduLevelSpinner: AppCompatSpinner by lazy { findViewById(R.id.edu_level_spinner) }
    private val occTypeSpinner: AppCompatSpinner by lazy { findViewById(R.id.occ_type_spinner) }
    private val occCategorySpinner: AppCompatSpinner by lazy { findViewById(R.id.occ_category_spinner) }
    private val employeeInSpinner: AppCompatSpinner by lazy { findViewById(R.id.employee_in_spinner) }
    private val annualIncomeSpinner: AppCompatSpinner by lazy { findViewById(R.id.annual_income_spinner) }
    private val propertySpinner: AppCompatSpinner by lazy { findViewById(R.id.property_spinner) }
    private val familyStatusSpinner: AppCompatSpinner by lazy { findViewById(R.id.family_status_spinner) }
    private val familyTypeSpinner: AppCompatSpinner by lazy { findViewById(R.id.family_type_spinner) }
    private val family_value: AppCompatSpinner by lazy { findViewById(R.id.family_value) }
    private val fatherName: EditText by lazy { findViewById(R.id.father_name) }
    private val fatherProfession: EditText by lazy { findViewById(R.id.father_profession) }
    private val motherName: EditText by lazy { findViewById(R.id.mother_name) }
    private val motherProfession: EditText by lazy { findViewById(R.id.mother_profession) }
    private val aboutFamily: EditText by lazy { findViewById(R.id.about_family) }
    private val submit: MaterialButton by lazy { findViewById(R.id.register_btn) }
    private val loader: LottieAnimationView by lazy { findViewById(R.id.loader) }
    private val file_chose: MaterialButton by lazy { findViewById(R.id.file_chose) }
    private val file_name: TextView by lazy { findViewById(R.id.file_name) }
    private val file_chose_horoscope: MaterialButton by lazy { findViewById(R.id.file_chose_horoscope) }
    private val file_name_horoscope: TextView by lazy { findViewById(R.id.file_name_horoscope) }

    /**
     * file holds the cropped profile image and filehoroscope the uncropped horoscope image. Null
     * means nothing was chosen, and the register callback skips the upload chain only when both
     * are null.
     */
    var file: File?= null
    var filehoroscope: File?= null

    lateinit var viewModel: RegisterViewModel

    var sessionManager : SessionManager = SessionManager()
    var appConstants : AppConstants = AppConstants()

    /**
     * Backing lists for the spinners. After clear_spin or a dependent-list refresh, index 0 is the
     * "Select" placeholder. The adapters wrap these same list objects, so changing a list in place
     * and calling notifyDataSetChanged updates its spinner.
     */
    var education_data = java.util.ArrayList<String>()
    var education_type_data = java.util.ArrayList<String>()
    var occupation_data = java.util.ArrayList<String>()
    var occupationtype_data = java.util.ArrayList<String>()
    var employee_data = java.util.ArrayList<String>()
    var annual_income_data = java.util.ArrayList<String>()
    var property_data = java.util.ArrayList<String>()
    var family_status_data = java.util.ArrayList<String>()
    var family_type_data = java.util.ArrayList<String>()
    var family_value_data = java.util.ArrayList<String>()

    /**
     * Current value of each spinner, where the empty string means "nothing chosen". register
     * requires the first four and sends the rest as they are, empty or not.
     */
    var education_str = ""
    var education_leavel_str = ""
    var occupation_type_str = ""
    var occupation_cat_str = ""
    var employeeIn_str = ""
    var annualIncome_str = ""
    var property_str = ""
    var familyStatus_str = ""
    var familyType_str = ""
    var familyValue_str = ""

    /**
     * These are assigned in clear_spin, which therefore has to run before anything calls
     * notifyDataSetChanged on them.
     */
    lateinit var education_adapter: ArrayAdapter<String>
    lateinit var education_type_adapter: ArrayAdapter<String>
    lateinit var occupation_aapter : ArrayAdapter<String>
    lateinit var occupation_type_aapter : ArrayAdapter<String>
    lateinit var employee_adapter : ArrayAdapter<String>
    lateinit var annual_income_adapter : ArrayAdapter<String>
    lateinit var family_status_adapter : ArrayAdapter<String>
    lateinit var family_type_adapter : ArrayAdapter<String>
    lateinit var family_value_adapter : ArrayAdapter<String>

    var imgType = 1 // 1-- profile image  ; 2 --- horoscope image
    /**
     * Holds the latest picker result, replaced on every pick. Only its size is read, for logging.
     */
    var images: ArrayList<Image> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_someaboutyou)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)

        // Hands this activity to the session manager. Later register and upload calls read the
        // user ID from it.
        sessionManager.SessionManager(this)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Called before the observers are registered so the lateinit adapters exist by the time
        // the drop-down observer notifies them.
        clear_spin()
        KeyboardListener()

        // Each non-null drop-down result first rebuilds every list and adapter through clear_spin,
        // then appends server values after the placeholder. The education-level and
        // occupation-category lists stay at just "Select" until a type is chosen, and the property
        // list keeps its fixed No/Yes entries.
        viewModel.get_drop_down().observe(this, Observer { data ->
            if (data != null) {
                clear_spin()
                education_type_data.addAll(data.education)
                employee_data.addAll(data.employed_in)
                occupationtype_data.addAll(data.occupation_type)
                annual_income_data.addAll(data.income)
                family_type_data.addAll(data.family_type)
                family_status_data.addAll(data.family_status)
                family_value_data.addAll(data.family_value)
                education_type_adapter.notifyDataSetChanged()
                employee_adapter.notifyDataSetChanged()
                occupation_type_aapter.notifyDataSetChanged()
                annual_income_adapter.notifyDataSetChanged()
                family_type_adapter.notifyDataSetChanged()
                family_status_adapter.notifyDataSetChanged()
                family_value_adapter.notifyDataSetChanged()

            }
        })

        // Any network-error event shows a message-only dialog with no buttons.
        viewModel.mShowNetworkError.observe(this, Observer {
            AlertDialog.Builder(this)
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })

        viewModel.mShowApiError.observe(this, Observer {
            set_toast(it)
        })

        // The progress flag drives the Lottie loader: visible and playing while true, paused and
        // removed from layout while false.
        viewModel.mShowProgressBar.observe(this, Observer {
            if (it){
                loader.visibility= View.VISIBLE
                loader.playAnimation()
            }else{
                loader.pauseAnimation()
                loader.visibility= View.GONE
            }
        })

        submit.setOnClickListener(this)
        file_chose.setOnClickListener(this)
        file_chose_horoscope.setOnClickListener(this)
    }

    fun set_toast(msg: String?){
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show()
    }
    /**
     * The view is matched by identity against the lazily created views. Picking a slot sets
     * imgType before the picker opens, so onActivityResult knows which file to fill.
     */
    override fun onClick(v: View?) {
        when (v) {
            file_chose -> {
                imgType = 1
                start()
            }

            file_chose_horoscope -> {
                imgType = 2
                start()
            }

            submit -> {
                register()
            }
        }
    }

    /**
     * Checks the required fields in a fixed order and toasts only the first one missing. For
     * example, with an education type chosen but no level, the user sees "Select Education Level".
     * Each successful pass starts a new step-2 request and observes its result.
     */
    private fun register() {
        if (education_str.isEmpty()){
            set_toast("Select Education Type")
        }else if (education_leavel_str.isEmpty()){
            set_toast("Select Education Level")
        }else if (occupation_type_str.isEmpty()){
            set_toast("Select Occupation Type")
        }else if (occupation_cat_str.isEmpty()){
            set_toast("Select Occupation Category")
        }else{
            viewModel.call_register_step_2(sessionManager.getUserID(),education_str,education_leavel_str,occupation_type_str,occupation_cat_str
                ,employeeIn_str,annualIncome_str,property_str,familyStatus_str,familyType_str,familyValue_str,fatherName.text.toString(),fatherProfession.text.toString(),
                    motherName.text.toString(),motherProfession.text.toString(),aboutFamily.text.toString()).observe(this,
                Observer { model ->
                    if (model != null) {
                        // Success is signalled by the string "1" in status. Any other value shows
                        // the server message and stays on this screen.
                        if (model.status == "1"){
                            // With no image chosen, the flow goes straight to payment.
                            // finishAffinity closes this activity and the activities below it in
                            // the task, so back navigation does not return to registration.
                            if (file==null && filehoroscope==null){
                                set_toast("Success")
                                startActivity(Intent(this, PaymentActivity::class.java))
                                finishAffinity()
                            }else{
                                fileUpload()
                            }
                        }else{
                            set_toast(model.message)
                        }
                    }
                })
        }
    }

    /**
     * Uploads the profile image first and starts the horoscope upload only from inside the profile
     * upload's success callback, so the two never run at the same time. If only a horoscope image
     * exists, it is uploaded directly.
     */
    private fun fileUpload() {
        if (file!=null) {
            // Luban compresses the image before sending. If compression fails, the error consumer
            // shows the exception message and neither the upload nor the navigation happens.
            Luban.compress(this, file)
                    .setMaxSize(2000)
                    .putGear(4)
                    .asObservable()
                    .subscribe(Consumer { file -> // RxJava 方式订阅
                        val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        // The compressed file, not the picked one, is sent as the multipart field
                        // "user_image" under its own file name.
                        val body: MultipartBody.Part = MultipartBody.Part.createFormData("user_image", file.getName(), requestFile)
                        // The user ID travels as a separate multipart body alongside the image
                        // part.
                        val userId = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), sessionManager.getUserID())

                        viewModel.call_upload_image(body,userId).observe(this,
                            Observer { model ->
                                if (model != null) {
                                    // With a horoscope image still pending, navigation is left to
                                    // horoscopefileUpload. Otherwise this success ends the flow.
                                    if (model.status == "1"){
                                        if (filehoroscope!=null){
                                                horoscopefileUpload()
                                        }else{
                                            set_toast("Success")
                                            startActivity(Intent(this, PaymentActivity::class.java))
                                            finishAffinity()
                                        }
                                    }else{
                                        // A non-"1" profile upload shows the server message and
                                        // still moves on to payment, so in that case the horoscope
                                        // image is not uploaded.
                                        set_toast(model.message)
                                        startActivity(Intent(this, PaymentActivity::class.java))
                                        finishAffinity()
                                    }
                                }
                            })

                    }, Consumer { e -> set_toast(e.message) })
        } else if (filehoroscope!=null){
            horoscopefileUpload()
        }
    }

        /**
         * Same compress-then-upload steps as the profile image, using the field name
         * "horoscope_image". Both outcomes end on PaymentActivity, with the server message shown
         * when status is not "1".
         */
        fun horoscopefileUpload(){
            if (filehoroscope!=null) {
                Luban.compress(this, filehoroscope)
                        .setMaxSize(2000)
                        .putGear(4)
                        .asObservable()
                        .subscribe(Consumer { file -> // RxJava 方式订阅
                            val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            val body: MultipartBody.Part = MultipartBody.Part.createFormData("horoscope_image", file.getName(), requestFile)
                            val userId = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), sessionManager.getUserID())

                            viewModel.call_uploadhoroscope_image(body, userId).observe(this,
                                    Observer { model ->
                                        if (model != null) {
                                            if (model.status == "1") {
                                                set_toast("Success")
                                                startActivity(Intent(this, PaymentActivity::class.java))
                                                finishAffinity()
                                            } else {
                                                set_toast(model.message)
                                                startActivity(Intent(this, PaymentActivity::class.java))
                                                finishAffinity()
                                            }
                                        }
                                    })
                        }, Consumer { e -> set_toast(e.message) })
            }
    }

    /**
     * Empties every list, puts the "Select" placeholder back at index 0, then creates fresh
     * adapters and reattaches them and both listeners to all ten spinners. Because new adapters
     * are attached, any earlier spinner positions are discarded.
     */
    private fun clear_spin(){
        education_data.clear()
        education_type_data.clear()
        occupation_data.clear()
        occupationtype_data.clear()
        employee_data.clear()
        annual_income_data.clear()
        property_data.clear()
        family_status_data.clear()
        family_type_data.clear()
        family_value_data.clear()
        education_data.add("Select")
        education_type_data.add("Select")
        occupation_data.add("Select")
        occupationtype_data.add("Select")
        employee_data.add("Select")
        annual_income_data.add("Select")
        // The property list is fixed here and never refreshed from the server: position 0 is
        // "Select", 1 is "No" and 2 is "Yes". That is also why its adapter can stay a local
        // variable.
        property_data.add("Select")
        property_data.add("No")
        property_data.add("Yes")
        family_status_data.add("Select")
        family_type_data.add("Select")
        family_value_data.add("Select")
        education_adapter = ArrayAdapter(this, R.layout.spinner_item, education_data)
        education_type_adapter = ArrayAdapter(this, R.layout.spinner_item, education_type_data)
        occupation_aapter = ArrayAdapter(this, R.layout.spinner_item, occupation_data)
        occupation_type_aapter = ArrayAdapter(this, R.layout.spinner_item, occupationtype_data)
        employee_adapter = ArrayAdapter(this, R.layout.spinner_item, employee_data)
        annual_income_adapter = ArrayAdapter(this, R.layout.spinner_item, annual_income_data)
        val property_adapter = ArrayAdapter(this, R.layout.spinner_item, property_data)
        family_status_adapter = ArrayAdapter(this, R.layout.spinner_item, family_status_data)
        family_type_adapter = ArrayAdapter(this, R.layout.spinner_item, family_type_data)
        family_value_adapter = ArrayAdapter(this, R.layout.spinner_item, family_value_data)

        // The education spinner shows education_type_data (the types), while the level spinner
        // shows education_data. onItemSelected reads the lists in this same pairing.
        educationSpinner.adapter = education_type_adapter
        eduLevelSpinner.adapter = education_adapter
        occCategorySpinner.adapter = occupation_aapter
        occTypeSpinner.adapter = occupation_type_aapter
        employeeInSpinner.adapter = employee_adapter
        annualIncomeSpinner.adapter = annual_income_adapter
        propertySpinner.adapter = property_adapter
        familyStatusSpinner.adapter = family_status_adapter
        familyTypeSpinner.adapter = family_type_adapter
        family_value.adapter = family_value_adapter

        // All ten spinners share one selection handler that dispatches on view id, and one touch
        // handler that closes the keyboard before a dropdown opens.
        educationSpinner.onItemSelectedListener = this
        eduLevelSpinner.onItemSelectedListener = this
        occTypeSpinner.onItemSelectedListener = this
        occCategorySpinner.onItemSelectedListener = this
        employeeInSpinner.onItemSelectedListener = this
        annualIncomeSpinner.onItemSelectedListener = this
        propertySpinner.onItemSelectedListener = this
        familyStatusSpinner.onItemSelectedListener = this
        familyTypeSpinner.onItemSelectedListener = this
        family_value.onItemSelectedListener = this

        educationSpinner.setOnTouchListener(this)
        eduLevelSpinner.setOnTouchListener(this)
        occTypeSpinner.setOnTouchListener(this)
        occCategorySpinner.setOnTouchListener(this)
        employeeInSpinner.setOnTouchListener(this)
        annualIncomeSpinner.setOnTouchListener(this)
        propertySpinner.setOnTouchListener(this)
        familyStatusSpinner.setOnTouchListener(this)
        familyTypeSpinner.setOnTouchListener(this)
        family_value.setOnTouchListener(this)
    }

    /**
     * position indexes the list behind the spinner that fired. The placeholder maps to "", and any
     * other entry is copied as-is. For example, choosing position 2 on the property spinner sets
     * property_str to "Yes", and position 0 sets it back to "".
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(parent!!.id){
            R.id.education_spinner -> {
                if (!education_type_data[position].equals("Select")){
                    education_str = education_type_data[position]
                    // Every real choice of education type refetches the level list, and that
                    // refetch resets the level spinner to its placeholder.
                    get_education_level(education_str)
                }else{
                    education_str = ""
                }
            }

            R.id.edu_level_spinner -> {
                if (!education_data[position].equals("Select")){
                    education_leavel_str = education_data[position]
                }else{
                    education_leavel_str = ""
                }
            }

            R.id.occ_type_spinner -> {
                if (!occupationtype_data[position].equals("Select")){
                    occupation_type_str = occupationtype_data[position]
                    // A real occupation type choice refetches the category list in the same way.
                    get_occupation_level(occupation_type_str)
                }else{
                    occupation_type_str = ""
                }
            }

            R.id.occ_category_spinner ->{
                if (!occupation_data[position].equals("Select")){
                    occupation_cat_str = occupation_data[position]
                }else{
                    occupation_cat_str = ""
                }
            }

            R.id.employee_in_spinner -> {
                if (!employee_data[position].equals("Select")){
                    employeeIn_str = employee_data[position]
                }else{
                    employeeIn_str = ""
                }
            }

            R.id.annual_income_spinner ->{
                if (!annual_income_data[position].equals("Select")){
                    annualIncome_str = annual_income_data[position]
                }else{
                    annualIncome_str = ""
                }
            }

            R.id.property_spinner->{
                if (!property_data[position].equals("Select")){
                    property_str = property_data[position]
                }else{
                    property_str = ""
                }
            }

            R.id.family_status_spinner->{
                if (!family_status_data[position].equals("Select")){
                    familyStatus_str = family_status_data[position]
                }else{
                    familyStatus_str = ""
                }
            }

            R.id.family_type_spinner->{
                if (!family_type_data[position].equals("Select")){
                    familyType_str = family_type_data[position]
                }else{
                    familyType_str = ""
                }
            }

            R.id.family_value->{
                if (!family_value_data[position].equals("Select")){
                    familyValue_str = family_value_data[position]
                }else{
                    familyValue_str = ""
                }
            }
        }
    }

    /**
     * Replaces the category list in place, because the adapter wraps this exact list object.
     * setSelection(0) then puts the spinner back on "Select", so a category left over from a
     * previous type is not kept.
     */
    private fun get_occupation_level(occupation_str: String){
        viewModel.occupation(occupation_str).observe(this, Observer { model ->
            if (model != null) {
                occupation_data.clear()
                occupation_data.add("Select")
                occupation_data.addAll(model.data.occupation)
                occupation_aapter.notifyDataSetChanged()
                occCategorySpinner.setSelection(0)
            }
        })
    }

    /**
     * Mirrors get_occupation_level for education levels. The list is rebuilt with the placeholder
     * first, and the level spinner returns to position 0.
     */
    private fun get_education_level(educationStr: String) {
        viewModel.call_education_level(educationStr).observe(this, Observer { model ->
            if (model != null) {
                education_data.clear()
                education_data.add("Select")
                education_data.addAll(model.data.education_levels)
                education_adapter.notifyDataSetChanged()
                eduLevelSpinner.setSelection(0)
            }
        })
    }

    /**
     * No selection state changes here. The *_str fields keep their last values.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Handles two kinds of result. The cropper returns the final profile image, and the image
     * picker returns a raw pick that goes to the cropper (profile) or is stored directly
     * (horoscope).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri : Uri = result.uri
                // The cropped image is taken from the path of the returned URI.
                file = File(resultUri.path)

                val path = resultUri.path!!
                // Keeps only the last path segment for display. For example, "/a/b/crop.jpg" has
                // its last "/" at index 4, so the substring from 5 is "crop.jpg". A path with no
                // "/" gives lastIndexOf -1, so the substring starts at 0 and the whole path is
                // shown.
                val get_data = path.substring(path.lastIndexOf("/")+1)
                Log.d("data_name", get_data)
                file_name.text = get_data
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.getError()
                file = null
                file_name.text  = ""
            }
        }else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Each pick replaces the stored image list.
            val selectedImages = ImagePicker.getImages(data) as ArrayList<Image>
            images.clear()
            images.addAll(selectedImages)
            for (image in selectedImages){
                // On Android Q and newer, the image is addressed by a MediaStore content URI built
                // from its numeric ID. Older versions use the URI the picker supplies.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    val uri: Uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.id.toString())
                    // For the profile slot, the image goes to a square cropper, and the cropper's
                    // own result later sets file.
                    if (imgType == 1) {
                        CropImage.activity(uri)
                            .setAspectRatio(16, 16)
                            .start(this)
                    }else{
                        // The horoscope image is used uncropped, straight from its file path. Its
                        // name is shown using the same last-segment rule as the profile label.
                        filehoroscope = File(image.path)
                        val get_path = image.path.substring(image.path.lastIndexOf("/")+1)
                        file_name_horoscope.text = get_path
                    }
                } else {
                    if (imgType == 1) {
                        CropImage.activity(image.uri).setAspectRatio(16, 16).start(this)
                    }else{
                        filehoroscope = File(image.path)
                        val get_path = image.path.substring(image.path.lastIndexOf("/")+1)
                        file_name_horoscope.text = get_path
                    }
                }
            }
            Log.d("size_images", images.size.toString())

        }
        // Passes every result on to the superclass after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Calls cancel on the shared RestClient instance whenever this activity stops. Opening the
     * picker or cropper activity also stops this one.
     */
    override fun onStop() {
        super.onStop()
        RestClient.getInstance().cancel()
    }

    /**
     * Configures the picker for images only, in folder mode, with single selection and a camera
     * option. Camera shots go to the "Camera" directory under external storage.
     */
    private fun getImagePicker(): ImagePicker {
        val imagePicker = ImagePicker.create(this)
            .folderMode(true).includeVideo(false).onlyVideo(false)
            .toolbarArrowColor(Color.WHITE).toolbarFolderTitle("Folder")
            .toolbarImageTitle("Tap to select")
            .toolbarDoneButtonText("DONE").single().includeAnimation(true)
        DefaultImageLoader()
        return imagePicker.showCamera(true)
            .imageDirectory("Camera").imageFullDirectory(Environment.getExternalStorageDirectory().path)
    }

    private fun start() {
        getImagePicker().start()
    }

    /**
     * The flag starts true and then follows the visibility reported by the keyboard toggle
     * listener, so hideKeyboard is called only while the keyboard is believed to be showing.
     */
    var keyboard : Boolean = true
    fun KeyboardListener() {
        KeyboardUtils.addKeyboardToggleListener(
            this
        ) { isVisible -> keyboard = isVisible }
    }

    /**
     * Returns false so the touch is not consumed and the spinner still opens its dropdown.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (keyboard)
            hideKeyboard()
        return false
    }

    /**
     * Hides the keyboard using the token of whichever view currently has focus. When nothing has
     * focus, the token passed is null.
     */
    private fun hideKeyboard() {
        if (keyboard) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                this.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
