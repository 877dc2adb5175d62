/*
 * Drives the app's start, login and registration screens under Robolectric and checks both what
 * the screens show and what Backend.server.store holds afterwards. Each test opens an activity
 * with open, acts on it through click, type and pick, then calls follow, which takes the intent
 * that activity started, checks its class and opens it, so a chain of screens is walked as a user
 * would walk it. Work done off the main thread or after a delay is awaited by polling with
 * Backend.waitUntil, and idle or idleFor runs the main looper between steps. The last tests check
 * session storage, the base URL system property and RestClient cancellation directly, without
 * screens.
 */
package com.elrotor.vocmatrimony

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.elrotor.vocmatrimony.Screens.answerCropper
import com.elrotor.vocmatrimony.Screens.answerImagePicker
import com.elrotor.vocmatrimony.Screens.photo
import com.elrotor.vocmatrimony.Screens.texts
import com.elrotor.vocmatrimony.View.Activity.ForgotpassActivity
import com.elrotor.vocmatrimony.View.Activity.LoginActivity
import com.elrotor.vocmatrimony.View.Activity.LoginOtpActivity
import com.elrotor.vocmatrimony.View.Activity.NavigationActivity
import com.elrotor.vocmatrimony.View.Activity.PaymentActivity
import com.elrotor.vocmatrimony.View.Activity.PersonalInformationActivity
import com.elrotor.vocmatrimony.View.Activity.RegisterActivity
import com.elrotor.vocmatrimony.View.Activity.SomeaboutyouActivity
import com.elrotor.vocmatrimony.View.Activity.SplashActivity
import com.elrotor.vocmatrimony.View.Activity.TermsandConditionActivity
import com.elrotor.vocmatrimony.model.RegisterDropDownModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.FCM.MyFirebaseMessagingService
import com.elrotor.vocmatrimony.utils.SessionManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.time.Duration

/** Jobs A1–A11: start, login and registration, through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLoginRegisterTest {
    /**
     * Runs before every test: Backend.server is read first, for whatever its first access sets up,
     * and only then is Host.startProcess() called, so that order holds in each test.
     */
    @Before
    fun start() {
        Backend.server
        Host.startProcess()
    }

    // ---- A1, A2: splash ----

    @Test
    fun splashRoutesByLoginState() {
        // With nobody logged in the splash goes to LoginActivity; passTime advances the main
        // looper's clock, because the splash only moves on after a delay.
        follow<LoginActivity>(open<SplashActivity>(), passTime = true)
        val id = Backend.member("Bala", "Male")
        Backend.logIn(id, "Bala", userType = "Gold")
        // The member is logged in as "Gold", yet after the splash has routed to NavigationActivity
        // the stored user type must read "Basic Pack", which shows that the stored value was
        // overwritten.
        follow<NavigationActivity>(open<SplashActivity>(), passTime = true)
        // The basic details call refreshes the stored plan from the server.
        assertEquals("Basic Pack", session().getSessionStringValue(constants.LOGIN_SESSION_NAME, constants.LOGIN_SESSION_USER_TYPE))
    }

    @Test
    fun splashShowsUpdateDialogWhenStoreHasNewerVersion() {
        // Any value above the app's own version triggers the dialog; the finally block puts back
        // "1.0" even if an assertion fails, so later tests that read the same Backend.server get
        // no update dialog.
        Backend.server.storeVersion = "2.0"
        try {
            open<SplashActivity>()
            Backend.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("2.0"))
            assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        } finally {
            Backend.server.storeVersion = "1.0"
        }
    }

    // ---- A3, A4, A5: login screens ----

    @Test
    fun logInWithMobileAndPassword() {
        val id = Backend.member("Anu", "Female", password = "pass1")
        // A push token refreshed before the login is the one the login sends (L2).
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("refreshed-token")
        val login = open<LoginActivity>()
        // The store keeps the mobile number with its country code, for example "+919876501234",
        // while the login field takes the ten digits, so the prefix is removed.
        logIn(login, Backend.server.store.users[id]!!["mobile"].removePrefix("+91"), "pass1")
        val home = follow<NavigationActivity>(login)
        assertEquals("Anu", home.findViewById<TextView>(R.id.user_name).text.toString())
        assertEquals(id.toString(), session().userID)
        // The token sent with the login is checked on the server's copy of the user, not in the
        // app.
        assertEquals("refreshed-token", Backend.server.store.users[id]!!["device_token"])
    }

    @Test
    fun logInShowsServerMessageAndEmptyMobileMessage() {
        val id = Backend.member("Chitra", "Female", password = "right")
        val login = open<LoginActivity>()
        // An empty mobile number gives a local message, while the wrong password below must give
        // the server's own message, and neither may leave the session logged in.
        logIn(login, "", "right")
        assertToast("Enter Mobile Number")
        logIn(login, Backend.server.store.users[id]!!["mobile"].removePrefix("+91"), "wrong")
        assertToast("Invalid mobile number or password")
        assertFalse(session().isLogin())
    }

    @Test
    fun otpLoginOpensFromLogin() {
        val login = open<LoginActivity>()
        click(login, R.id.otp_btn)
        val otp = follow<LoginOtpActivity>(login)
        assertTrue(otp.findViewById<View>(R.id.phone).isShown)
    }

    @Test
    fun forgotPasswordSendsKnownEmailAndRefusesMalformedOne() {
        val id = Backend.member("Devi", "Female")
        // The stored address mixes upper and lower case; the screen is given exactly this value at
        // the second attempt.
        Backend.server.store.users[id]!!["email"] = "Devi.K@Mail.Example-2.co.in"
        val login = open<LoginActivity>()
        click(login, R.id.forgot_password)
        val forgot = follow<ForgotpassActivity>(login)
        // The first address is refused on the screen with the "valid email" toast.
        type(forgot, R.id.email, "devi@example")
        click(forgot, R.id.send_btn)
        assertToast("Enter Valid Email Address")
        type(forgot, R.id.email, Backend.server.store.users[id]!!["email"])
        click(forgot, R.id.send_btn)
        assertToast("A new password has been sent to your email")
    }

    // ---- A6, A7: registration ----

    @Test
    fun registerCreatesUserAndOpensStepOne() {
        val login = open<LoginActivity>()
        click(login, R.id.register_btn)
        val register = follow<RegisterActivity>(login)
        pick(register, R.id.profile_for_spineer, "Myself")
        type(register, R.id.name, "Esther")
        pick(register, R.id.gender, "Female")
        click(register, R.id.dob)
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so 2 is March: the field then reads "5-3-1996" and
        // the server stores "1996-03-05".
        datePicker.updateDate(1996, 2, 5)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("5-3-1996", register.findViewById<TextView>(R.id.dob).text.toString())
        pick(register, R.id.mother_tongue_spinner, "Tamil")
        pick(register, R.id.religion_spinner, "Christian")
        type(register, R.id.mobile, "9876501234")
        type(register, R.id.email, "Esther.R@Mail.Example-2.co.in")
        type(register, R.id.password, "secret")
        click(register, R.id.register_btn)
        // A first submit without the terms box ticked must be refused; ticking it and submitting
        // again gets through.
        assertToast("Please Agree our Terms of Services")
        click(register, R.id.termscheck)
        click(register, R.id.register_btn)
        assertEquals(PersonalInformationActivity::class.java.name, started(register).component!!.className)
        // The typed "9876501234" is stored as "+919876501234"; single() fails if no user, or more
        // than one, has that number.
        val user = Backend.server.store.users.values.single { it["mobile"] == "+919876501234" }
        assertEquals(listOf("Esther", "Female", "1996-03-05", "Tamil", "Christian"),
            listOf("name", "gender", "dob", "mother_tongue", "religion").map { user[it] })
        assertEquals(user.id.toString(), session().userID)
    }

    @Test
    fun termsOfServiceOpenFromRegisterLink() {
        val register = open<RegisterActivity>()
        val terms = register.findViewById<TextView>(R.id.terms)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        // Clicking the single ClickableSpan in the terms text is how the page opens; the wait
        // below lasts until the text has loaded.
        val page = follow<TermsandConditionActivity>(register)
        Backend.waitUntil { page.findViewById<TextView>(R.id.aboutus).text.contains("legal marriageable age") }
    }

    // ---- A8, A9: registration steps ----

    @Test
    fun stepOneSavesPersonalDetailsAndOpensStepTwo() {
        // As the profile test below shows, steps = 0 sends the member to step one and steps = 1 to
        // step two.
        val id = Backend.member("Farah", "Female", steps = 0)
        Backend.logIn(id, "Farah")
        val step1 = open<PersonalInformationActivity>()
        click(step1, R.id.register_btn)
        // Submitting with nothing chosen names the first missing field, the country.
        assertToast("Select Country")
        // Each pick waits until its spinner's list holds the item, so a list that fills only after
        // an earlier choice is still picked correctly.
        pick(step1, R.id.country_spinner, "India")
        pick(step1, R.id.state_spinner, "Tamil nadu")
        pick(step1, R.id.city_spinner, "Chennai")
        pick(step1, R.id.marital_spinner, "Never Married")
        pick(step1, R.id.caste_spinner, "Pillai")
        click(step1, R.id.register_btn)
        follow<SomeaboutyouActivity>(step1)
        val user = Backend.server.store.users[id]!!
        assertEquals(listOf("India", "Tamil nadu", "Chennai", "Never Married", "Pillai"),
            listOf("country", "state", "city", "marital_status", "caste").map { user[it] })
    }

    @Test
    fun stepTwoSavesCareerAndFamilyUploadsPhotoAndOpensPlans() {
        val id = Backend.member("Gita", "Female", steps = 1)
        Backend.logIn(id, "Gita")
        val step2 = open<SomeaboutyouActivity>()
        pick(step2, R.id.education_spinner, "Engineering")
        pick(step2, R.id.edu_level_spinner, "B.Tech")
        pick(step2, R.id.occ_type_spinner, "IT and Software")
        pick(step2, R.id.occ_category_spinner, "Data Analyst")
        pick(step2, R.id.family_type_spinner, "Nuclear Family")
        type(step2, R.id.father_name, "Ganesan")
        click(step2, R.id.file_chose)
        // Clicking file_chose starts the image picker; pickPhoto answers it and then the cropper,
        // and the file name shown afterwards must end in ".jpg".
        pickPhoto(step2, photo(Color.rgb(200, 120, 40), 320, 240))
        assertTrue(step2.findViewById<TextView>(R.id.file_name).text.endsWith(".jpg"))
        click(step2, R.id.register_btn)
        follow<PaymentActivity>(step2)
        val user = Backend.server.store.users[id]!!
        assertEquals(listOf("Engineering", "B.Tech", "IT and Software", "Data Analyst", "Nuclear Family", "Ganesan"),
            listOf("education_type", "highest_education", "occupation_type", "occupation", "family_type", "father_name").map { user[it] })
        // The uploaded image must exist under the server's profile folder with the name stored for
        // the user.
        assertTrue(File(Backend.server.store.profileDir, user["profile_image"]).isFile)
    }

    // ---- A10, A11: home screen ----

    @Test
    fun incompleteProfileDialogProceedsToTheMissingStep() {
        // Runs the same steps for both incomplete states: 0 finished steps must lead to
        // PersonalInformationActivity, 1 to SomeaboutyouActivity.
        for ((steps, screen) in listOf(0 to PersonalInformationActivity::class.java, 1 to SomeaboutyouActivity::class.java)) {
            // A distinct name per round keeps the two members apart.
            val id = Backend.member("Hema$steps", "Female", steps = steps)
            Backend.logIn(id, "Hema")
            val home = open<NavigationActivity>()
            Backend.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.proceed)?.isShown == true }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.proceed).performClick()
            assertEquals(screen.name, started(home).component!!.className)
        }
    }

    @Test
    fun logOutFromDrawerClearsSessionAndShowsLogin() {
        val id = Backend.member("Indu", "Female")
        Backend.logIn(id, "Indu")
        val home = open<NavigationActivity>()
        click(home, R.id.menu_icon)
        val drawer = home.findViewById<View>(R.id.nav_view).findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView only has child views for laid-out positions, so the last item, where
        // Logout is expected, is scrolled into view and the looper gets 500 ms for that layout
        // pass.
        drawer.scrollToPosition(drawer.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.single { texts(it).contains("Logout") }.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, started(home).component!!.className)
        assertFalse(session().isLogin())
        // The home screen must finish, so Back cannot return to it.
        assertTrue(home.isFinishing)
    }

    // ---- rules the jobs rest on ----

    @Test
    fun sessionKeepsUserIdAndLoginStateAndLogoutKeepsPushToken() {
        val session = session()
        assertFalse(session.isLogin())
        // Backend.logIn takes a number, and the session hands the user id back as a string: 42
        // gives "42".
        Backend.logIn(42)
        assertTrue(session.isLogin() && session.isLogin)
        assertEquals("42", session.getUserID())
        session.storeSessionStringvalue("fcm", "fcm", "token")
        session.callLogout()
        assertFalse(session.isLogin)
        // Logging out must not remove a value stored under the "fcm" name and key.
        assertEquals("token", session.getSessionStringValue("fcm", "fcm"))
    }

    @Test
    fun baseUrlSettingPointsEveryServerUrlAndDefaultsToThisMachine() {
        // The saved value is restored in finally, so the changed base URL does not leak into other
        // tests.
        val saved = System.getProperty(BASE_URL)
        try {
            System.setProperty(BASE_URL, "http://10.0.2.2:9000/")
            val c = AppConstants()
            // All three base URL accessors must agree, so distinct() leaves a single element.
            assertEquals(listOf("http://10.0.2.2:9000/"), listOf(c.baseURL, c.BaseURL, c.getBaseURL()).distinct())
            assertTrue(listOf(c.IMAGE_BASE_URL_profile, c.IMAGE_BASE_URL_horoscopes, c.STORE_VERSION_URL, c.sURL, c.fURL)
                .all { it.startsWith("http://10.0.2.2:9000/") })
            System.clearProperty(BASE_URL)
            // With the property cleared, AppConstants falls back to this machine on port 8080.
            assertEquals("http://127.0.0.1:8080/", AppConstants().baseURL)
        } finally {
            System.setProperty(BASE_URL, saved)
        }
    }

    @Test
    fun restClientCancelEndsQueuedCallsButNotRunningOnes() {
        // Each callback writes its own slot, so waiting until no slot is null means all six calls
        // have ended one way or the other.
        val answers = arrayOfNulls<String>(6)
        val api = RestClient.getInstance().apiService
        // While the server is held, the first call runs and the sixth waits in the queue (OkHttp runs five per host).
        synchronized(Backend.server.store) {
            for (i in answers.indices) {
                api.getCommonDropDown().enqueue(object : Callback<RegisterDropDownModel> {
                    override fun onResponse(call: Call<RegisterDropDownModel>, response: Response<RegisterDropDownModel>) {
                        answers[i] = response.body()!!.message
                    }

                    override fun onFailure(call: Call<RegisterDropDownModel>, t: Throwable) {
                        answers[i] = "ended"
                    }
                })
            }
            // Cancelling while the server is still held means the first call is already running
            // and the sixth is still queued; only the slots at the two ends are checked, "Success"
            // and "ended", because the middle four may end either way.
            RestClient.getInstance().cancel()
        }
        Backend.waitUntil { answers.all { it != null } }
        assertEquals("Success", answers.first())
        assertEquals("ended", answers.last())
    }

    // ---- helpers ----

    private val constants = AppConstants()

    private fun session() = SessionManager().apply { SessionManager(RuntimeEnvironment.getApplication()) }

    /**
     * Runs the tasks already due on the main looper without advancing its clock, unlike idleFor,
     * which also lets delayed tasks come due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through its start-up lifecycle to a resumed, visible state; a
     * null intent lets Robolectric use its default one.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** The next activity [from] starts; [passTime] lets delayed work (the splash's wait) run. */
    private fun started(from: Activity, passTime: Boolean = false): Intent {
        // peekNextStartedActivity leaves the intent in place while polling, and
        // nextStartedActivity then takes it off, so the next call to started sees the activity
        // started after it.
        Backend.waitUntil {
            if (passTime) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(from).peekNextStartedActivity() != null
        }
        return shadowOf(from).nextStartedActivity
    }

    /** Opens the activity [from] started, as Android would, after checking it is a [T]. */
    private inline fun <reified T : Activity> follow(from: Activity, passTime: Boolean = false): T {
        val next = started(from, passTime)
        // If the intent has no component, its text goes into the failure message instead.
        assertEquals(T::class.java.name, next.component?.className ?: next.toString())
        return open(next)
    }

    private fun click(activity: Activity, id: Int) {
        // Idling after the click lets the handlers the click posts run before the test goes on.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Sets the text directly, with no key events and no idle, so only what the screen reads from
     * the field when submitting sees it.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    /** Chooses [item] in a spinner once its list (often from the server) holds it. */
    private fun pick(activity: Activity, id: Int, item: String) {
        val spinner = activity.findViewById<Spinner>(id)
        // Recomputed on every poll, since the adapter may change while waiting; items are compared
        // with the string by equals.
        fun index() = (0 until spinner.adapter.count).firstOrNull { spinner.adapter.getItem(it) == item }
        Backend.waitUntil { index() != null }
        // The one-argument form would also call the listener at once under Robolectric, then again on layout.
        spinner.setSelection(index()!!, false)
        // 100 ms of looper time lets the selection listener's work run, such as filling a
        // dependent spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun logIn(login: Activity, mobile: String, password: String) {
        type(login, R.id.mobile, mobile)
        type(login, R.id.password, password)
        // The click also runs the looper, so any toast or started activity that follows is ready
        // to be checked.
        click(login, R.id.login_btn)
    }

    private fun assertToast(text: String) {
        // runCatching swallows a timeout from the wait, so assertEquals below reports the expected
        // and actual toast texts instead.
        runCatching { Backend.waitUntil { ShadowToast.getTextOfLatestToast() == text } }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    /**
     * Answers the image picker the app started with [file] chosen in the system picker, then the
     * cropper the app starts with it, feeding each result back as Android would.
     */
    private fun pickPhoto(app: Activity, file: File) {
        // The first started intent is the image picker; answering it and idling makes the app
        // start the cropper, which is the next intent taken.
        answerImagePicker(app, started(app), file)
        idle()
        // The same file is passed again because the cropper reads the picked image through the
        // content resolver, which answerCropper points at it.
        answerCropper(app, started(app), file)
        idle()
    }

    private companion object {
        /**
         * The name of the system property that AppConstants reads its base URL from, as the base
         * URL test shows.
         */
        const val BASE_URL = "vocmatrimony.baseURL"
    }
}
