/*
 * Robolectric tests that drive the notification list, the plan and payment screens, the
 * information and contact pages and push handling, then check what is shown against the backend's
 * store. Most tests first register and log in a member with member(). They then open
 * NavigationActivity or a single activity and reach screens through drawer rows with click, row
 * and item. Each step waits with settleUntil for the asynchronous server answers. pay() goes
 * through startPaying(), runs the payment host activity and hands its result back. push() binds
 * the messaging service, broadcasts a data message and returns notification 1125.
 */
package com.elrotor.vocmatrimony

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

import com.elrotor.vocmatrimony.Screens.find
import com.elrotor.vocmatrimony.Screens.settleUntil
import com.elrotor.vocmatrimony.Screens.texts
import com.elrotor.vocmatrimony.View.Activity.NavigationActivity
import com.elrotor.vocmatrimony.View.Activity.NotificationActivity
import com.elrotor.vocmatrimony.View.Activity.PaymentActivity
import com.elrotor.vocmatrimony.View.Activity.PayuMoneyActivity
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.FCM.MyFirebaseMessagingService
import com.elrotor.vocmatrimony.utils.FCM.MyWorker
import com.elrotor.vocmatrimony.utils.SessionManager

import com.google.firebase.messaging.RemoteMessage
import com.payumoney.core.PayUmoneySdkInitializer.PaymentParam
import com.payumoney.core.entity.TransactionResponse.TransactionStatus
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Notifications, plans and payment, information pages and push messages (jobs I1, J1-J3, K1-K2, L1-L3). */
@RunWith(RobolectricTestRunner::class)
class PaymentPagesPushTest {
    /**
     * A getter rather than a stored value, so each access reads the Application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through Backend.server on every access; assertions compare the screens with this
     * store's contents.
     */
    private val store get() = Backend.server.store

    @Before
    fun start() {
        // Evaluated only for its effect, so Backend.server exists before Host sets up the network
        // and the providers.
        Backend.server
        // Marks the active network as reaching the internet in every test, but creates the
        // manifest's content providers only on the first call in the JVM.
        Host.startProcess()
    }

    // ---- jobs ----

    @Test
    fun notificationsListWhatTheServerHoldsWithTheirDates() {
        val id = member("Anu")
        // A second member's interest request gives this member exactly one server notification,
        // which the later single() calls require.
        Backend.post("send/user/request", "request_by_id" to "${Backend.member("Ravi", "Male")}", "request_to_id" to "$id")
        val home = home()
        click(drawer(home), "Notifications")
        // Robolectric does not start activities on its own, so the intent the drawer tap launched
        // is built into NotificationActivity by hand.
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills only after the server answers, so the test waits for its one row.
        settleUntil { list.adapter!!.itemCount == 1 }
        // The server keeps sentAt as "yyyy-MM-dd HH:mm:ss". The row must show the same moment as
        // day, short month, year and 12-hour time with an am/pm marker, in US month names whatever
        // the JVM locale is.
        val sent = LocalDateTime.parse(store.notes[id]!!.single().sentAt, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        assertEquals(listOf("Interest Received", "Ravi sent you an interest request",
            sent.format(DateTimeFormatter.ofPattern("dd MMM, yyyy hh:mm:a", Locale.US))), rows(list).single())
    }

    @Test
    fun plansAfterRegistrationListTheServersPlansAndSkipOpensHome() {
        member("Meena")
        val plans = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        val list = plans.findViewById<RecyclerView>(R.id.recycler_view)
        settleUntil { list.adapter!!.itemCount > 0 }
        // Only each row's first two texts, title and price, are compared with the first Price of
        // each seeded plan, in seed order.
        assertEquals(serverPlans(), rows(list).map { it.take(2) })
        // Skip must open home and finish the plans screen, so nothing is paid.
        plans.findViewById<View>(R.id.skip).performClick()
        assertEquals(NavigationActivity::class.java.name, shadowOf(plans).nextStartedActivity.component!!.className)
        assertTrue(plans.isFinishing)
    }

    @Test
    fun drawerPaymentListsTheServersPlans() {
        member("Kavya")
        val home = home()
        click(drawer(home), "Payment")
        // The payment plans live in the fragment the nav host shows, not in a separate activity.
        val list = shown(home).findViewById<RecyclerView>(R.id.recycler_view)
        settleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(serverPlans(), rows(list).map { it.take(2) })
    }

    @Test
    fun payingFetchesTheHashAndAnUnpaidAnswerShowsFailed() {
        val id = member("Divya")
        val plans = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        val (screen, param) = pay(plans, plans.findViewById(R.id.recycler_view), "Gold")
        // The merchant hash sent to the payment host must equal the hash the server stored for
        // that transaction id, which shows the app fetched it.
        assertEquals(store.txns[param.txnId]!!.hash, param.merchantHash)
        // With the host's default answer the payment is unpaid, so the dialog shows Failed and the
        // member keeps the Basic Pack type.
        assertEquals(listOf("Failed", "Payment was Failed!", "Ok"), dialog())
        assertEquals("Basic Pack", store.users[id]!!["user_type"])
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Ok")
        // Ok sends the member home and finishes the payment screen.
        assertEquals(NavigationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun payingWithAPaidAnswerShowsSuccessAndGivesThePlan() {
        val id = member("Lakshmi")
        val home = home()
        click(drawer(home), "Payment")
        val before = PayUmoneyFlowManager.paymentAnswer
        // Swaps the host's answer for a successful one. The finally block restores the earlier
        // answer so later tests in this JVM see the unpaid default.
        PayUmoneyFlowManager.paymentAnswer = PayUmoneyFlowManager.PaymentAnswer { TransactionStatus.SUCCESSFUL }
        try {
            pay(home, shown(home).findViewById(R.id.recycler_view), "Diamond")
        } finally {
            PayUmoneyFlowManager.paymentAnswer = before
        }
        assertEquals("Success", dialog().first())
        // A successful payment must change the member's stored type to the plan paid for.
        assertEquals("Diamond", store.users[id]!!["user_type"])
    }

    @Test
    fun informationPagesShowTheServersTextsUnderTheirHeadings() {
        member("Nila")
        val home = home()
        click(drawer(home), "Information")
        // Each drawer row is paired with the key of its seeded page under "pages".
        for ((row, page) in listOf("About Us" to "aboutus", "Terms & Conditions" to "terms", "Privacy Policy" to "privacy")) {
            click(shown(home) as RecyclerView, row)
            // Re-reads the view each time because navigation replaces the fragment. It yields ""
            // while the TextView is not there yet.
            val text = { shown(home).findViewById<TextView?>(R.id.aboutus)?.text ?: "" }
            // The text is longer than the heading alone only once the page's description has
            // arrived.
            settleUntil { text().length > row.length }
            val spanned = text() as Spanned
            // The heading is the text covered by RelativeSizeSpans, joined, and must equal the
            // row's title.
            val heading = spanned.getSpans(0, spanned.length, RelativeSizeSpan::class.java)
                .joinToString("") { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)) }
            assertEquals(row, heading.trim())
            val description = store.seedEntry("pages", page)!!.asJsonObject["description"].asString
            // Splits the stored HTML on its tags and keeps each non-blank piece. For example,
            // "<p>Hi</p><b>there</b>" gives "Hi" and "there", and every piece must appear in the
            // shown text.
            description.split(Regex("<[^>]+>")).filter { it.isNotBlank() }.forEach { assertTrue(it, spanned.contains(it)) }
            home.onBackPressed()
            // Back must return to the information list before the next row can be tapped.
            settleUntil { shown(home) is RecyclerView }
        }
    }

    @Test
    fun contactOpensTheDiallerAndTheMailApp() {
        member("Revathi")
        val home = home()
        click(drawer(home), "Contact")
        val page = shown(home)
        val phone = page.findViewById<TextView>(R.id.mobile_1)
        phone.performClick()
        val dial = shadowOf(home).nextStartedActivity
        // The dial intent's number is exactly the text shown in the phone field, prefixed with
        // tel:.
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:" + phone.text), dial.action to dial.data)
        val mail = page.findViewById<TextView>(R.id.email_id)
        mail.performClick()
        val send = shadowOf(home).nextStartedActivity
        // The mail intent uses the mailto scheme, and its address is the shown email text.
        assertEquals(Intent.ACTION_SENDTO to "mailto", send.action to send.data!!.scheme)
        assertEquals(mail.text.toString(), send.data!!.schemeSpecificPart)
    }

    @Test
    fun pushMessageShowsANotificationThatOpensNotificationsAndRunsMyWorker() {
        member("Priya")
        // Queries work tagged with MyWorker's class name, the tag WorkManager gives each request
        // for its worker class.
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(MyWorker::class.java.name).get() }
        // The ids already present are kept so the wait below only accepts a run that this push
        // caused.
        val earlier = work().map { it.id }
        val shown = push("New interest", "Ravi sent you an interest request")
        assertEquals("New interest" to "Ravi sent you an interest request",
            shown.extras.getString(Notification.EXTRA_TITLE) to shown.extras.getString(Notification.EXTRA_TEXT))
        // The notification's PendingIntent keeps the intent it would start, which Robolectric
        // exposes as savedIntent.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, opens.component!!.className)
        // The notifications screen opened from the push must stay open rather than finish at once.
        assertTrue(!Robolectric.buildActivity(NotificationActivity::class.java, opens).setup().get().isFinishing)
        // Fails unless a new MyWorker run reaches SUCCEEDED.
        Backend.waitUntil { work().any { it.id !in earlier && it.state == WorkInfo.State.SUCCEEDED } }
    }

    // ---- rules ----

    @Test
    fun notificationsLoadTheNextPageAtTheEndOfTheList() {
        val id = member("Sudha")
        // Writes twelve notes while holding the store's monitor, the same lock the gallery test
        // holds when it writes to the store.
        synchronized(store) { (1..12).forEach { store.notify(id, "Note $it", "Message $it") } }
        val screen = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // The first load must give at least ten rows.
        settleUntil { list.adapter!!.itemCount >= 10 }
        // Scrolling to position nine, the tenth row, reaches the end of the first page and must
        // make the screen ask for the next page.
        list.scrollToPosition(9)
        settleUntil { list.adapter!!.itemCount == 12 }
        // Rows list newest first, from "Note 12" down to "Note 1", with no duplicates across the
        // two pages.
        assertEquals((12 downTo 1).map { "Note $it" }, rows(list).map { it[0] })
    }

    @Test
    fun theChosenValidityDecidesThePriceAndThePaymentCarriesTheMember() {
        val id = member("Geetha")
        val plans = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        val list = plans.findViewById<RecyclerView>(R.id.recycler_view)
        settleUntil { list.adapter!!.itemCount > 0 }
        val card = item(list, 0)
        // Picking the second validity on the first card must change that card's price to Rs.1799
        // before paying.
        card.findViewById<Spinner>(R.id.spinner_validity).setSelection(1)
        settleUntil { card.findViewById<TextView>(R.id.amount).text == "Rs.1799" }
        val (_, param) = pay(plans, list, "Gold")
        val user = store.users[id]!!
        val base = AppConstants().baseURL
        // The transaction id must end with the member id after its first 13 characters. The phone
        // is sent without the +91 prefix, and the success and failure URLs sit under the app's
        // base URL.
        assertEquals(listOf("1799", "$id", "VOC Matrimony Payment Gold", user["mobile"].removePrefix("+91"), "Geetha", user["email"],
            base + "payment/success", base + "payment/failure"),
            listOf(param.amount, param.txnId.drop(13), param.productName, param.phone, param.firstName, param.email, param.getsUrl(), param.getfUrl()))
    }

    @Test
    fun leavingThePaymentHostUnpaidShowsFailed() {
        member("Selvi")
        val plans = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        val (screen, request) = startPaying(plans, plans.findViewById(R.id.recycler_view), "Platinum")
        // Answering the payment host's request with RESULT_CANCELED and no data stands for the
        // user leaving it, which must show Failed.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals("Failed", dialog().first())
    }

    @Test
    fun aPushReplacesTheLastOneOnAHighChannelAndItsNotificationsScreenGoesBackHome() {
        member("Usha")
        push("First", "one")
        val shown = push("Second", "two")
        val manager = app.getSystemService(NotificationManager::class.java)
        // Only one notification is left after two pushes, and it is the second.
        assertEquals(listOf("Second"), shadowOf(manager).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) })
        // The channel must be high importance, and the notification must carry FLAG_AUTO_CANCEL so
        // a tap dismisses it.
        assertEquals(NotificationManager.IMPORTANCE_HIGH to Notification.FLAG_AUTO_CANCEL,
            manager.getNotificationChannel(shown.channelId).importance to (shown.flags and Notification.FLAG_AUTO_CANCEL))
        val fromPush = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup().get()
        fromPush.onBackPressed()
        // Opened from the push, Back must start the home screen.
        assertEquals(NavigationActivity::class.java.name, shadowOf(fromPush).nextStartedActivity.component!!.className)
        val fromDrawer = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        fromDrawer.onBackPressed()
        // Opened without the push's intent, Back starts nothing and only finishes.
        assertEquals(null, shadowOf(fromDrawer).nextStartedActivity)
        assertTrue(fromPush.isFinishing && fromDrawer.isFinishing)
    }

    // ---- helpers ----

    /** Registers a member and keeps the session LoginActivity stores after the server accepts the login. */
    private fun member(name: String): Int {
        // Creates a female member and logs her in on the server. The session values below are what
        // the screens read for email and mobile.
        val id = Backend.member(name, "Female")
        Backend.logIn(id, name)
        val constants = AppConstants()
        SessionManager().apply { SessionManager(app) }.run {
            storeSessionStringvalue(constants.LOGIN_SESSION_NAME, constants.LOGIN_SESSION_EMAIL_ID, store.users[id]!!["email"])
            storeSessionStringvalue(constants.LOGIN_SESSION_NAME, constants.LOGIN_SESSION_MOBILE, store.users[id]!!["mobile"])
        }
        return id
    }

    /**
     * Builds a fresh home screen through setup, so it is created, started, resumed and visible.
     */
    private fun home(): NavigationActivity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()

    /**
     * The drawer's rows are the RecyclerView inside nav_view.
     */
    private fun drawer(home: NavigationActivity): RecyclerView = home.findViewById<View>(R.id.nav_view).findViewById(R.id.recycler_view)

    /** The view of the fragment the home screen shows. */
    private fun shown(home: NavigationActivity): View {
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The fragment of a new destination gets its view only after the main looper runs, so the
        // test waits for it.
        settleUntil { host.childFragmentManager.primaryNavigationFragment?.view != null }
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /** Scrolls row [i] of [list] into view and returns it. */
    private fun item(list: RecyclerView, i: Int): View {
        // RecyclerView binds only rows that are laid out, so the row is scrolled in and its holder
        // awaited.
        list.scrollToPosition(i)
        settleUntil { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The texts of every row in adapter order, each row scrolled into view first.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { texts(item(list, it)) }

    /** The row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View {
        settleUntil { list.adapter!!.itemCount > 0 }
        // Stops at the first row whose texts contain text and throws NoSuchElementException if
        // none does.
        return (0 until list.adapter!!.itemCount).asSequence().map { item(list, it) }.first { text in texts(it) }
    }

    private fun click(list: RecyclerView, text: String) = row(list, text).performClick()

    /** Clicks the view inside [root] that shows [text]. */
    private fun click(root: View, text: String) = find(root) { it is TextView && it.text.toString() == text }!!.performClick()

    /**
     * Title and first listed Price of each seeded plan, in seed order, the same shape as
     * rows(list).map { it.take(2) }.
     */
    private fun serverPlans() = store.seed.getAsJsonArray("plans").map { it.asJsonObject }
        .map { listOf(it["Title"].asString, it["Price"].asJsonArray[0].asString) }

    private fun dialog(): List<String> {
        // Waits for a dialog that is actually showing, then returns its non-blank texts.
        settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return texts(ShadowDialog.getLatestDialog().window!!.decorView).filter { it.isNotBlank() }
    }

    /** Taps Pay on [plan]'s card of [list] on [from] and opens the payment screen it starts, up to its start of the payment host. */
    private fun startPaying(from: Activity, list: RecyclerView, plan: String): Pair<PayuMoneyActivity, Intent> {
        // Taps the card's Pay button, and the intent that tap started is built into
        // PayuMoneyActivity.
        row(list, plan).findViewById<View>(R.id.pay).performClick()
        val screen = Robolectric.buildActivity(PayuMoneyActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Peeking leaves the started request in place; the next line consumes it.
        settleUntil { shadowOf(screen).peekNextStartedActivityForResult() != null }
        return screen to shadowOf(screen).nextStartedActivityForResult.intent
    }

    /** Pays for [plan] as above, lets the payment host answer and hands its answer back as Android does. */
    private fun pay(from: Activity, list: RecyclerView, plan: String): Pair<PayuMoneyActivity, PaymentParam> {
        val (screen, request) = startPaying(from, list, plan)
        // The host is only created, not resumed, and is expected to finish itself with its answer.
        val host = Robolectric.buildActivity(PayUmoneyActivity::class.java, request).create().get()
        settleUntil { host.isFinishing }
        // Hands the host's result code and intent to the payment screen's onActivityResult, as
        // Android does when the host closes.
        shadowOf(screen).receiveResult(request, shadowOf(host).resultCode, shadowOf(host).resultIntent)
        @Suppress("DEPRECATION")
        return screen to request.getSerializableExtra(PayUmoneyFlowManager.EXTRA_PAYMENT_PARAM) as PaymentParam
    }

    /** Broadcasts a data message to the app as the host does, binding the messaging service as Android would, and returns the notification shown. */
    private fun push(title: String, message: String): Notification {
        // WorkManager, started once per JVM, keeps the Application of the test that started it, and
        // Robolectric then forgets that this Application's process is running (a device would not),
        // so WorkManager would take itself for another process and leave the work to JobScheduler.
        val started = (WorkManager.getInstance(app) as WorkManagerImpl).applicationContext
        // The process list is filled only while it is null, so later pushes in the same JVM keep
        // the list already set.
        val processes = started.getSystemService(ActivityManager::class.java)
        if (processes.runningAppProcesses == null) {
            shadowOf(processes).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(started.packageName, Process.myPid(), null)))
        }
        // Creates the messaging service and returns its binder for the messaging event intent.
        // bindService from the broadcast path then reaches this instance.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MyFirebaseMessagingService::class.java), service.onBind(event))
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Removes any earlier notification 1125, so the wait below sees only the one this push
        // posts.
        notifications.cancel(1125)
        val remote = RemoteMessage.Builder("123456789012@fcm.googleapis.com").addData("title", title).addData("message", message).build()
        // Sends the message as a RECEIVE broadcast limited to the app's own package.
        app.sendBroadcast(remote.toIntent().setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName))
        // The notification is posted asynchronously, so the test waits for id 1125 to appear.
        settleUntil { shadowOf(notifications).getNotification(1125) != null }
        return shadowOf(notifications).getNotification(1125)
    }
}
