/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for messages, the My
 * Profile menu, the edit forms, photo upload and cropping, the gallery, partner preferences and
 * privacy. Each test reaches its screen through open(). That helper logs the member in, stores a
 * new NavigationActivity in home, opens the drawer and taps the rows named in its path. The other
 * helpers read home, so open() must come first. await, settle and frame drive the main looper in
 * 16 ms steps and draw the window into a reused bitmap, so layout and drawing happen as on a
 * device. Results are checked against what the server answers through server() and data().
 */
package com.elrotor.vocmatrimony

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch
import com.elrotor.vocmatrimony.Screens.answerCropper
import com.elrotor.vocmatrimony.Screens.answerImagePicker
import com.elrotor.vocmatrimony.Screens.find
import com.elrotor.vocmatrimony.Screens.photo
import com.elrotor.vocmatrimony.View.Activity.NavigationActivity
import com.elrotor.vocmatrimony.View.Fragment.ProfileDetailsFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

import stubserver.GalleryImage

import java.io.File
import java.time.Duration

/** Messages, My Profile, the profile edit forms, photos, partner preferences and privacy (jobs E1, F1–F6, G1–G4, H1–H2). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    /**
     * Set by each open() call. screen, pick, crop and frame all read it, and it throws before the
     * first open().
     */
    private lateinit var home: NavigationActivity

    @Before
    fun start() {
        // Evaluated only for its effect, so the backend exists before Host sets up the network and
        // creates the providers.
        Backend.server
        Host.startProcess()
        // Spinners report a selection as Android's do (after layout, none for an invalid position).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun stop() {
        // Cleared after each test so the real spinner selection does not carry over into other
        // test classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    // ---- jobs ----

    @Test
    fun messageTypedIsAddedAndFieldClearedWhileBlankOneCannotBeSent() {
        // Reaches the message screen straight from the drawer's Message row.
        val page = open(Backend.member("Mala", "Female"), "Message").requireView()
        val field = page.findViewById<EditText>(R.id.edit_message)
        val send = page.findViewById<FloatingActionButton>(R.id.button_send)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val before = list.adapter!!.itemCount
        // A message of only spaces counts as blank, so the send button must be both disabled and
        // hidden.
        field.setText("   ")
        settle()
        assertFalse(send.isEnabled || send.isShown)
        field.setText("See you on Sunday")
        settle()
        assertTrue(send.isEnabled && send.isShown)
        send.performClick()
        settle()
        // Sending adds exactly one item, and its position is the old item count.
        assertEquals(before + 1, list.adapter!!.itemCount)
        val last = list.findViewHolderForAdapterPosition(before)!!.itemView
        assertEquals("See you on Sunday", last.findViewById<TextView>(R.id.message_text).text.toString())
        // After sending, the field is emptied and the button goes back to disabled and hidden.
        assertEquals("", field.text.toString())
        assertFalse(send.isEnabled || send.isShown)
    }

    @Test
    fun myProfileListsItsSectionsAndOverviewShowsOwnProfile() {
        val id = Backend.member("Kavya", "Female")
        val menu = open(id, "My Profile")
        val rows = menu.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The menu's rows appear only after layout, so the test waits until the list is shown.
        await { rows.isShown }
        // All seven rows must be laid out at once, in this order, since only childCount rows are
        // read.
        assertEquals(listOf("Overview", "Primary Info", "Profile Photo", "Profile Details", "Gallery", "Add Photos", "Partner Preferences"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        tap(menu.requireView(), "Overview")
        val overview = screen().requireView()
        // Overview opens ProfileDetailsFragment showing the member's own profile.
        assertTrue(screen() is ProfileDetailsFragment)
        await { overview.findViewById<View>(R.id.whole_lay).isShown }
        // The profile id is shown as "VOC" followed by the numeric member id.
        assertEquals(listOf("Kavya", "VOC$id"), listOf(R.id.name, R.id.profile_id).map { overview.findViewById<TextView>(it).text.toString() })
        // For one's own profile the interest request bar is hidden.
        assertEquals(View.GONE, overview.findViewById<View>(R.id.requestlay).visibility)
    }

    @Test
    fun primaryInfoOpensWithServerValuesAndSavesAChange() {
        // The trailing pairs give the new member field values, here a subcaste, which the form
        // must show.
        val id = Backend.member("Anu", "Female", 2, "secret", "subcaste" to "Saiva")
        val form = open(id, "My Profile", "Primary Info").requireView()
        val marital = form.findViewById<Spinner>(R.id.marital_spinner)
        // Waits for both a spinner value and the email field, so the form has applied the server's
        // answer.
        await { marital.selectedItem == "Never Married" && form.findViewById<EditText>(R.id.email).text.isNotEmpty() }
        val user = Backend.server.store.users[id]!!
        assertEquals("1995-05-05", form.findViewById<TextView>(R.id.dob).text.toString())
        assertEquals(listOf("Tamil", "Hindu", "Vellalar", "Never Married"),
            listOf(R.id.mother_tongue_spinner, R.id.religion_spinner, R.id.caste_spinner, R.id.marital_spinner).map { form.findViewById<Spinner>(it).selectedItem })
        // Spaces are removed before comparing, and the mobile field shows the number without its
        // +91 prefix.
        assertEquals(listOf(user["email"], user["mobile"].removePrefix("+91"), "Saiva"),
            listOf(R.id.email, R.id.mobile, R.id.subcaste).map { form.findViewById<EditText>(it).text.toString().replace(" ", "") })
        choose(marital, "Divorced")
        form.findViewById<EditText>(R.id.about).setText("Fond of music")
        // A mixed-case email with dots and a hyphen must be accepted and saved exactly as typed.
        form.findViewById<EditText>(R.id.email).setText("Anu.R@Mail.Example-2.co.in")
        form.findViewById<View>(R.id.update_btn).performClick()
        awaitToast("Updated successfully")
        val saved = data("get/user/personal_data", id)
        // The mobile comes back with its prefix as held, even though the form showed it without
        // one. The date of birth is unchanged.
        assertEquals(listOf("Divorced", "Fond of music", user["mobile"], "1995-05-05", "Anu.R@Mail.Example-2.co.in"),
            listOf("marital_status", "about_me", "mobile", "dob", "email").map { saved[it].asString })
    }

    @Test
    fun lifestyleOpensWithServerValuesAndSavesAChange() {
        val id = Backend.member("Devi", "Female", 2, "secret", "body_type" to "Slim", "skin_tone" to "Fair")
        val form = open(id, "My Profile", "Profile Details", "Lifestyle & Appearance").requireView()
        val body = form.findViewById<Spinner>(R.id.bodytype_spinner)
        // The spinners get their held values only after the server answers.
        await { body.selectedItem == "Slim" }
        assertEquals("Fair", form.findViewById<Spinner>(R.id.phy_apperance_spinner).selectedItem)
        choose(body, "Athletic")
        form.findViewById<View>(R.id.update_btn).performClick()
        awaitToast("Updated successfully")
        val saved = data("get/user/lifestyle_appearance", id)
        // The unchanged skin tone is saved again along with the new body type.
        assertEquals(listOf("Athletic", "Fair"), listOf(saved["body_type"].asString, saved["skin_tone"].asString))
    }

    @Test
    fun horoscopeOpensWithServerValuesAndSavesAChangeWithNewImage() {
        val id = Backend.member("Gowri", "Female", 2, "secret", "rasi" to "Mesham", "nakshatra" to "Rohini", "dhosam" to "No")
        val form = open(id, "My Profile", "Profile Details", "Horoscope Details").requireView()
        val rasi = form.findViewById<Spinner>(R.id.rasi_spinner)
        // Waits until the held rasi is selected, which means the server's values have reached the
        // form.
        await { rasi.selectedItem == "Mesham" }
        assertEquals(listOf("Rohini", "No"), listOf(R.id.nakshatra_spinner, R.id.dhosam_spinner).map { form.findViewById<Spinner>(it).selectedItem })
        choose(rasi, "Kanni")
        form.findViewById<View>(R.id.file_chose_horoscope).performClick()
        // Choosing a file first asks a question; the positive answer opens the image picker.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        pick(photo(Color.rgb(20, 160, 60)))
        val preview = form.findViewById<ImageView>(R.id.horoscope_img)
        // The preview must show the picked green picture before saving.
        await { shows(preview, Color.rgb(20, 160, 60)) }
        assertTrue(shows(preview, Color.rgb(20, 160, 60)))
        form.findViewById<View>(R.id.update_btn).performClick()
        awaitToast("Success")
        val saved = data("get/user/horoscope", id)
        assertEquals(listOf("Kanni", "Rohini", "No"), listOf("rasi", "nakshatra", "dhosam").map { saved[it].asString })
        // The server must keep the uploaded picture as a file in its horoscope folder. The file is
        // named by the key "horosope_img", spelled as the server spells it.
        assertTrue(File(Backend.server.store.horoscopeDir, saved["horosope_img"].asString).isFile)
    }

    @Test
    fun educationCareerOpensWithServerValuesAndSavesAChange() {
        // Neither held type is the first of its list, whose lists the form loads on its own when it opens.
        val id = Backend.member("Priya", "Female", 2, "secret", "education_type" to "Medicine", "highest_education" to "MD",
            "occupation_type" to "Medical", "occupation" to "Dentist", "employed_in" to "Private", "income" to "Rs.25,000 - Rs.50,000")
        val form = open(id, "My Profile", "Profile Details", "Education & Career").requireView()
        val spinners = listOf(R.id.education_spinner, R.id.edu_level_spinner, R.id.occ_type_spinner, R.id.occ_category_spinner,
            R.id.employee_in_spinner, R.id.annual_income_spinner).map { form.findViewById<Spinner>(it) }
        val held = listOf("Medicine", "MD", "Medical", "Dentist", "Private", "Rs.25,000 - Rs.50,000")
        // Each of the six spinners must show its held value, including those whose lists load only
        // after the type is chosen.
        await { spinners.map { it.selectedItem } == held }
        assertEquals(held, spinners.map { it.selectedItem })
        // The held level and category are not in the lists of the new types: what shows is what is sent.
        choose(spinners[0], "Arts and Science")
        // Changing the education type reloads the level list. The wait ends when that list starts
        // with "B.A" for Arts and Science.
        await { spinners[1].adapter.count > 0 && spinners[1].adapter.getItem(0) == "B.A" }
        choose(spinners[2], "Finance")
        // The occupation type works the same way: its category list must reload, starting with
        // "Accountant".
        await { spinners[3].adapter.count > 0 && spinners[3].adapter.getItem(0) == "Accountant" }
        choose(spinners[5], "Above Rs.1,00,000")
        form.findViewById<View>(R.id.update_btn).performClick()
        awaitToast("Updated successfully")
        val saved = data("get/user/education_career", id)
        val sent = listOf("education_type", "highest_education", "occupation_type", "occupation", "employed_in", "income").map { saved[it].asString }
        assertEquals(listOf("Arts and Science", "B.A", "Finance", "Accountant", "Private", "Above Rs.1,00,000"), sent)
        // What the server stored must equal what the spinners show after the reloads.
        assertEquals(sent, spinners.map { it.selectedItem })
    }

    @Test
    fun familyDetailsOpenWithServerValuesAndSaveAChange() {
        val id = Backend.member("Meena", "Female", 2, "secret", "family_status" to "Middle Class", "family_type" to "Joint Family",
            "family_values" to "Moderate", "father_name" to "Raman", "father_profession" to "Farmer", "mother_name" to "Lakshmi",
            "mother_profession" to "Teacher", "about_family" to "Close-knit")
        val form = open(id, "My Profile", "Profile Details", "Family Details").requireView()
        val spinners = listOf(R.id.family_status_spinner, R.id.family_type_spinner, R.id.familyvalue_spinner).map { form.findViewById<Spinner>(it) }
        val texts = listOf(R.id.father_name, R.id.father_profession, R.id.mother_name, R.id.mother_profession, R.id.about_family)
            .map { form.findViewById<EditText>(it) }
        // The three drop-downs must reach their held values before the text fields are checked.
        await { spinners.map { it.selectedItem } == listOf("Middle Class", "Joint Family", "Moderate") }
        assertEquals(listOf("Middle Class", "Joint Family", "Moderate"), spinners.map { it.selectedItem })
        assertEquals(listOf("Raman", "Farmer", "Lakshmi", "Teacher", "Close-knit"), texts.map { it.text.toString() })
        choose(spinners[1], "Nuclear Family")
        texts[1].setText("Retired")
        // This form saves through register_btn, not update_btn.
        form.findViewById<View>(R.id.register_btn).performClick()
        awaitToast("Updated successfully")
        val saved = data("get/user/family_details", id)
        // The server keeps the family values under "family_value".
        assertEquals(listOf("Middle Class", "Nuclear Family", "Moderate", "Raman", "Retired"),
            listOf("family_status", "family_type", "family_value", "father_name", "father_profession").map { saved[it].asString })
    }

    @Test
    fun profilePhotoPickedAndCroppedIsUploadedAndShown() {
        val id = Backend.member("Radha", "Female")
        val form = open(id, "My Profile", "Profile Photo").requireView()
        form.findViewById<View>(R.id.uploadBtn).performClick()
        // The picked picture is 120 by 80 pixels, so the crop result can be checked for size.
        val picked = photo(Color.rgb(200, 30, 90), 120, 80)
        pick(picked)
        crop(picked)
        // The upload question is answered with yes; only then is the photo sent.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        awaitToast("Profile image updated successfully")
        val name = server("get/user/profile_image", id)["profile_image"].asString
        val uploaded = File(Backend.server.store.profileDir, name).readBytes()
        val image = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size)
        // The cropped upload is square, with a side equal to the picture's shorter edge: 120 by 80
        // becomes 80 by 80.
        assertEquals(listOf(80, 80), listOf(image.width, image.height))
        val shown = form.findViewById<ImageView>(R.id.profile_image)
        // The screen must then show the new photo's colour.
        await { shows(shown, Color.rgb(200, 30, 90)) }
        assertTrue(shows(shown, Color.rgb(200, 30, 90)))
    }

    @Test
    fun photosAddedThroughThePickerAppearInTheGallery() {
        val id = Backend.member("Uma", "Female")
        open(id, "My Profile", "Add Photos").requireView().findViewById<View>(R.id.file_upload).performClick()
        // Two photos of distinct colours are picked, so their order in the gallery can be checked.
        pick(photo(Color.rgb(240, 200, 0)), photo(Color.rgb(0, 90, 220)))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        awaitToast("Images uploaded successfully")
        // Back returns to the My Profile menu, where Gallery is tapped.
        home.onBackPressed()
        settle()
        tap(screen().requireView(), "Gallery")
        val grid = screen().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val colours = listOf(Color.rgb(240, 200, 0), Color.rgb(0, 90, 220))
        // Waits for two cells that show the two colours in the order they were picked.
        await { grid.childCount == 2 && images(grid).zip(colours).all { (view, colour) -> shows(view, colour) } }
        assertEquals(2, grid.childCount)
        assertTrue(images(grid).zip(colours).all { (view, colour) -> shows(view, colour) })
    }

    @Test
    fun galleryPhotoDeletedDisappears() {
        val id = Backend.member("Latha", "Female")
        // Adds two gallery entries directly to the store under its lock and keeps the second.
        val kept = synchronized(Backend.server.store) {
            val store = Backend.server.store
            listOf("a.jpg", "b.jpg").map { GalleryImage(store.nextId(), id, it, store.now()).also { g -> store.gallery.add(g) } }[1]
        }
        val grid = open(id, "My Profile", "Gallery").requireView().findViewById<RecyclerView>(R.id.recycler_view)
        await { grid.childCount == 2 }
        // Deletes the first cell, which is the first of the two entries added.
        grid.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        awaitToast("Image deleted successfully")
        await { grid.childCount == 1 }
        assertEquals(1, grid.adapter!!.itemCount)
        // The server must now list only the kept entry.
        assertEquals(listOf(kept.id), server("get/user/gallery_image", id).getAsJsonArray("data").map { it.asJsonObject["gallery_id"].asInt })
    }

    @Test
    fun partnerPreferencesWithCastesAndCitiesAreSavedAndComeBack() {
        val id = Backend.member("Sita", "Female")
        var form = open(id, "My Profile", "Partner Preferences").requireView()
        val castes = form.findViewById<MultiSpinnerSearch>(R.id.multipleItemcaste_spinner)
        val cities = form.findViewById<MultiSpinnerSearch>(R.id.multipleItemcity_spinner)
        // The religion list must hold more than two entries before a value is chosen from it.
        await { form.findViewById<Spinner>(R.id.religion_spinner).adapter.count > 2 }
        form.findViewById<EditText>(R.id.age_from).setText("26")
        form.findViewById<EditText>(R.id.age_to).setText("32")
        choose(form.findViewById<Spinner>(R.id.religion_spinner), "Hindu")
        choose(form.findViewById<Spinner>(R.id.marital_spinner), "Divorced")
        choose(form.findViewById<Spinner>(R.id.annual_income_spinner), "Above Rs.1,00,000")
        // Multi-select spinners are filled through their dialog by the overload for
        // MultiSpinnerSearch.
        choose(castes, "Pillai", "Vellalar")
        choose(cities, "Chennai", "Madurai")
        form.findViewById<View>(R.id.register_btn).performClick()
        awaitToast("Preferences updated successfully")
        val saved = data("get/user/preference", id)
        // Multiple choices are stored joined by a comma without spaces. The marital status key is
        // spelled "martial_status", as the server keeps it.
        assertEquals(listOf("26", "32", "Hindu", "Divorced", "Above Rs.1,00,000", "Pillai,Vellalar", "Chennai,Madurai"),
            listOf("age_limit_from", "age_limit_to", "exp_religion", "martial_status", "exp_income", "exp_caste", "exp_city").map { saved[it].asString })
        // The form is left and opened again so the values come back from the server, not from the
        // old view.
        home.onBackPressed()
        settle()
        tap(screen().requireView(), "Partner Preferences")
        form = screen().requireView()
        val again = form.findViewById<MultiSpinnerSearch>(R.id.multipleItemcity_spinner)
        // The city spinner's text fills only after the saved preferences load.
        await { again.text.isNotEmpty() }
        // When reloaded, multiple choices show joined by a comma and a space.
        assertEquals(listOf("26", "32", "Pillai, Vellalar", "Chennai, Madurai"),
            listOf(R.id.age_from, R.id.age_to, R.id.multipleItemcaste_spinner, R.id.multipleItemcity_spinner).map { form.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("Hindu", "Divorced", "Above Rs.1,00,000"),
            listOf(R.id.religion_spinner, R.id.marital_spinner, R.id.annual_income_spinner).map { form.findViewById<Spinner>(it).selectedItem })
    }

    @Test
    fun privacyOfPhotoMobileAndEmailSavedAsChosenComesBackAsChosen() {
        val id = Backend.member("Vani", "Female")
        // Only the email privacy is set beforehand. Photo and mobile start from the member's
        // defaults, which show as visible.
        synchronized(Backend.server.store) { Backend.server.store.users[id]!!["privacy_email"] = "Never Show" }
        var form = open(id, "Setting").requireView()
        await { form.findViewById<View>(R.id.whole_lay).isShown }
        assertEquals(listOf(true, true, true), listOf(R.id.photo_visible, R.id.mob_visible, R.id.mail_nevershow).map { form.findViewById<RadioButton>(it).isChecked })
        // Each title opens its group; then the new choice in it is clicked.
        for ((title, choice) in listOf(R.id.photo_title to R.id.photo_aft_con, R.id.mobile_title to R.id.mob_nevershow, R.id.email_title to R.id.mail_visible)) {
            form.findViewById<View>(title).performClick()
            form.findViewById<View>(choice).performClick()
        }
        form.findViewById<View>(R.id.save_btn).performClick()
        awaitToast("Privacy settings updated successfully")
        val saved = data("get/user/privacy", id)
        // The server keeps the three choices under photo, phone and mail.
        assertEquals(listOf("Visible After Connected", "Never Show", "Visible to All"), listOf("photo", "phone", "mail").map { saved[it].asString })
        // Offline, a second save is not told the first one's answer.
        val connectivity = home.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        // Empty capabilities take the internet away from the active network for the second save;
        // the capabilities are restored right after it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val toasts = ShadowToast.shownToastCount()
        form.findViewById<View>(R.id.save_btn).performClick()
        settle()
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // No toast is shown for the offline save.
        assertEquals(toasts, ShadowToast.shownToastCount())
        form = open(id, "Setting").requireView()
        await { form.findViewById<View>(R.id.whole_lay).isShown }
        // Opened again, the screen shows the choices from the first save.
        assertEquals(listOf(true, true, true), listOf(R.id.photo_aft_con, R.id.mob_nevershow, R.id.mail_visible).map { form.findViewById<RadioButton>(it).isChecked })
    }

    // ---- rules ----

    @Test
    fun primaryInfoChecksEmailThenMobileAndSendsNothingUntilValid() {
        val id = Backend.member("Rani", "Female")
        val form = open(id, "My Profile", "Primary Info").requireView()
        val email = form.findViewById<EditText>(R.id.email)
        val mobile = form.findViewById<EditText>(R.id.mobile)
        await { email.text.isNotEmpty() && form.findViewById<Spinner>(R.id.marital_spinner).selectedItem == "Never Married" }
        val held = Backend.server.store.users[id]!!["email"]
        // Each case is one rule, in the order the form checks them: email missing, email invalid,
        // mobile missing, mobile invalid.
        for ((mail, phone, message) in listOf(
            Triple("", "9876543210", "Please Enter Email"),
            Triple("rani@", "9876543210", "Enter Valid Email Address"),
            Triple("rani@example.com", "", "Please Enter Mobile"),
            Triple("rani@example.com", "12345", "Please Enter Valid Mobile Number")
        )) {
            email.setText(mail)
            mobile.setText(phone)
            form.findViewById<View>(R.id.update_btn).performClick()
            settle()
            // Only the toast of the first failed rule is shown.
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // None of the failed attempts changes the email held on the server.
        assertEquals(held, data("get/user/personal_data", id)["email"].asString)
    }

    @Test
    fun photosAreUploadedOnlyAfterYes() {
        val id = Backend.member("Nila", "Female")
        val form = open(id, "My Profile", "Profile Photo").requireView()
        form.findViewById<View>(R.id.uploadBtn).performClick()
        val picked = photo(Color.rgb(10, 10, 200))
        pick(picked)
        crop(picked)
        // Both the profile photo and the gallery upload are declined with the negative button.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        home.onBackPressed()
        settle()
        tap(screen().requireView(), "Add Photos")
        screen().requireView().findViewById<View>(R.id.file_upload).performClick()
        pick(photo(Color.rgb(10, 200, 10)))
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        // Gives any upload several rounds to reach the server before checking that nothing
        // arrived.
        repeat(5) { settle() }
        // The profile image stays the server's default name.
        assertEquals("default_image.jpg", server("get/user/profile_image", id)["profile_image"].asString)
        assertEquals(0, server("get/user/gallery_image", id).getAsJsonArray("data").size())
    }

    @Test
    fun galleryTakesAtMostFivePhotosAPick() {
        val id = Backend.member("Jaya", "Female")
        open(id, "My Profile", "Add Photos").requireView().findViewById<View>(R.id.file_upload).performClick()
        // Six photos of different colours are picked in one go; red runs 0 to 200 in steps of 40.
        pick(*Array(6) { photo(Color.rgb(40 * it, 100, 100)) })
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        awaitToast("Images uploaded successfully")
        // Only five of the six reach the gallery.
        assertEquals(5, server("get/user/gallery_image", id).getAsJsonArray("data").size())
    }

    @Test
    fun privacyTitlesOpenOneSectionAtATimeAndCloseOnSecondTap() {
        val form = open(Backend.member("Indu", "Female"), "Setting").requireView()
        await { form.findViewById<View>(R.id.whole_lay).isShown }
        val groups = listOf(R.id.radioGroup1, R.id.radioGroup2, R.id.radioGroup3).map { form.findViewById<View>(it) }
        // Lists, in order, which of the three radio groups are visible.
        fun open() = groups.map { it.visibility == View.VISIBLE }
        assertEquals(listOf(false, false, false), open())
        form.findViewById<View>(R.id.mobile_title).performClick()
        // Tapping a title shows only its own group.
        assertEquals(listOf(false, true, false), open())
        form.findViewById<View>(R.id.email_title).performClick()
        // Tapping another title closes the open group and opens the new one.
        assertEquals(listOf(false, false, true), open())
        form.findViewById<View>(R.id.email_title).performClick()
        // Tapping the open group's title again closes it, leaving all three closed.
        assertEquals(listOf(false, false, false), open())
    }

    // ---- helpers ----

    /** Logs [id] in, starts the home screen, and taps through the drawer row and then the screens' rows named in [path]. */
    private fun open(id: Int, vararg path: String): Fragment {
        // Logs the member in on the server again, so a test may call open() more than once for the
        // same member.
        Backend.logIn(id)
        home = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        // The menu icon opens the drawer before its row is tapped.
        home.findViewById<View>(R.id.menu_icon).performClick()
        settle()
        tap(home.findViewById(R.id.nav_view), path[0])
        // Every later path entry is a row of the screen the previous tap opened.
        path.drop(1).forEach { tap(screen().requireView(), it) }
        return screen()
    }

    /**
     * The fragment the nav host shows now. The !! throws if no destination has been reached yet.
     */
    private fun screen(): Fragment =
        (home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /** Taps the list row showing [text], scrolling the list down until it shows. */
    private fun tap(root: View, text: String) {
        var row: View? = null
        // Each round looks for a shown TextView with the text. When there is none, it scrolls the
        // first shown RecyclerView down by 100 pixels and retries for up to 10 s.
        await {
            row = find(root) { it is TextView && it.text.toString() == text && it.isShown }
            if (row == null) (find(root) { it is RecyclerView && it.isShown } as RecyclerView?)?.scrollBy(0, 100)
            row != null
        }
        // When no row appears within 10 s, this fails with the text that was sought.
        var item = row ?: error("no row \"$text\"")
        // Climbs from the TextView to the RecyclerView's direct child, the item view, and clicks
        // that.
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        settle()
    }

    /**
     * The image view of every laid-out cell, in child order.
     */
    private fun images(grid: RecyclerView) = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<ImageView>(R.id.img) }

    /** Picks [value] from a drop-down as the user's tap in its list does. */
    private fun choose(spinner: Spinner, value: String) {
        // Picks the first adapter position whose item equals value and throws
        // NoSuchElementException if there is none. settle() then lets the selection listener run
        // after layout.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == value })
        settle()
    }

    /** Ticks [names] in a multi-select spinner's dialog and confirms. */
    private fun choose(spinner: MultiSpinnerSearch, vararg names: String) {
        fun names(dialog: android.app.AlertDialog) = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it) }
        await {
            // Opens the dialog. If its list does not yet hold every name, because the entries are
            // still loading, the dialog is dismissed and the wait tries again.
            spinner.performClick()
            val shown = ShadowAlertDialog.getLatestAlertDialog()
            names(shown).containsAll(names.toList()).also { ready -> if (!ready) shown.dismiss() }
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val list = dialog.listView
        for (name in names) {
            val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
            // The list only has views for the visible rows, so position at maps to child at minus
            // firstVisiblePosition.
            list.performItemClick(list.getChildAt(at - list.firstVisiblePosition), at, at.toLong())
        }
        // Confirming with the positive button applies the ticked names to the spinner.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** Answers the question dialog the app shows with [button]. */
    private fun answerDialog(button: Int) {
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Expects the AppCompat AlertDialog; any other dialog type makes the cast throw.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(button).performClick()
        settle()
    }

    /** Answers the image picker the app started: the system's picker returns [files], the picker's result goes back to the app. */
    private fun pick(vararg files: File) {
        // Consumes the request the app started for a result, so the next pick or crop reads the
        // following one.
        answerImagePicker(home, shadowOf(home).nextStartedActivityForResult.intent, *files)
        settle()
    }

    /** Runs the cropper the app started on the media uri it names, which the device resolves to [picked]. */
    private fun crop(picked: File) {
        // Consumes the crop request, which follows the picker's.
        answerCropper(home, shadowOf(home).nextStartedActivityForResult.intent, picked)
        settle()
    }

    /** Whether an image view shows a picture of [colour] (within JPEG's rounding). */
    private fun shows(view: ImageView, colour: Int): Boolean {
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return false
        // Only the centre pixel is sampled.
        val c = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        // Each channel may differ by at most 12. For example, a pixel of (205, 26, 90) still shows
        // rgb(200, 30, 90).
        return listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(c) - it(colour)) <= 12 }
    }

    /** What the server now answers [id] on [path]. */
    private fun server(path: String, id: Int) = Backend.post(path, "user_id" to id.toString())

    /**
     * The "data" object of the server's answer, where each saved field is read.
     */
    private fun data(path: String, id: Int) = server(path, id).getAsJsonObject("data")

    private fun awaitToast(text: String) {
        // Waits until the newest toast has the text; the assertion then fails with the actual text
        // if it never did.
        await { ShadowToast.getTextOfLatestToast() == text }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    /** Lets the app run (main looper and clock, drawing frames as the display does) until [done] holds or 10 s pass. */
    private fun await(done: () -> Boolean) {
        // The limit is 10 s of wall time, not looper time, so the server's threads get real time
        // to answer.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            repeat(3) { frame() }
            // Three frames run per check. On timeout it returns without failing, and the caller's
            // assertion reports the failure.
            if (done()) return
            // The sleep lets work on other threads, such as server answers, move on between
            // rounds.
            Thread.sleep(20)
        }
    }

    /** Lets the app run for a moment: posted work, animations, answers already on their way. */
    private fun settle() = repeat(4) {
        repeat(5) { frame() }
        Thread.sleep(20)
    }

    /**
     * Kept between frames and replaced only when the window's size changes.
     */
    private var canvas: Canvas? = null

    private fun frame() {
        // Moves the paused main looper's clock 16 ms forward and runs whatever came due, one
        // display frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        val root = home.window.decorView
        val c = canvas?.takeIf { it.width == root.width && it.height == root.height }
            ?: Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)).also { canvas = it }
        // Drawing the decor view into a bitmap makes views run their draw code. With native
        // graphics, ImageViews then hold real pixels for shows() to read.
        root.draw(c)
    }
}
