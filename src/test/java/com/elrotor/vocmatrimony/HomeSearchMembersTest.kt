/*
 * Drives NavigationActivity under Robolectric against the in-process replacement server. Each test
 * sets up members, interests, privacy or payments through the server's routes via Backend. It then
 * writes one member's login session and taps through the drawer, tabs and lists until the server's
 * answers appear. settle and until run the main looper and poll a condition. Some tests hold the
 * server's store lock, so requests made inside the block are answered only after release, to check
 * how screens treat late replies. The last group checks that each list loads its second page when
 * scrolled to its end.
 */
package com.elrotor.vocmatrimony

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.elrotor.vocmatrimony.Screens.find
import com.elrotor.vocmatrimony.Screens.settleUntil
import com.elrotor.vocmatrimony.View.Activity.NavigationActivity

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.Period
import java.util.UUID

/** Home, My Matches, the three searches and the Members tabs, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class HomeSearchMembersTest {
    /**
     * Set by open at each login; every view helper below reads from it.
     */
    private lateinit var screen: NavigationActivity

    @Before
    fun start() {
        // Touching the server starts it on first use and points the base-URL setting at it again
        // for this test's sandbox, before the app reads AppConstants.
        Backend.server
        Host.startProcess()
    }

    // ---- jobs ----

    @Test
    fun homeListsMatchedMembersAndLoadsTheNextPageAtTheEnd() {
        val me = Backend.member(unique("Ravi"), "Male")
        // Registered oldest first; the server lists newest first, ten to a page.
        val women = (1..11).map { val n = unique("Home"); n to Backend.member(n, "Female") }
        open(me)
        // Waits until the first page of ten is bound; the list exists earlier but is empty.
        val list = until { homeList().takeIf { it.isShown && it.adapter!!.itemCount == 10 } }
        val (newest, newestId) = women.last()
        val top = row(list, 0)
        assertEquals(newest, top.text(R.id.name))
        assertEquals("VOC$newestId", top.text(R.id.user_id))
        // Every member is registered with dob 1995-05-05, so the expected age is the whole years
        // from then to today.
        val age = Period.between(LocalDate.of(1995, 5, 5), LocalDate.now()).years
        assertTrue(top.text(R.id.description), top.text(R.id.description).startsWith("$age yrs") &&
            top.text(R.id.description).contains("Chennai, Tamil nadu, India"))
        // Scrolling to the tenth row is what starts the next page load.
        row(list, 9)
        until { list.adapter!!.itemCount > 10 }
        // The eleventh row is the first woman registered, since newest come first.
        assertEquals(women.first().first, row(list, 10).text(R.id.name))
    }

    @Test
    fun interestSentFromAProfilePageReachesTheOtherMember() {
        val (me, myName) = unique("Arun").let { Backend.member(it, "Male") to it }
        val (her, herName) = unique("Bala").let { Backend.member(it, "Female") to it }
        val (other, otherName) = unique("Banu").let { Backend.member(it, "Female") to it }
        open(me)
        openProfileFromHome(herName)
        // The first interest goes out while the server is free, so its toast appears before
        // leaving.
        tap(host(), "Send interest")
        until { ShadowToast.getTextOfLatestToast() == "Request sent successfully" }
        // Back before the server answers (it waits on its store): the late answer must not reach the page left.
        screen.onBackPressedDispatcher.onBackPressed()
        openProfileFromHome(otherName)
        // Holding the store lock keeps the second interest unanswered until the page has been left
        // and the looper run.
        synchronized(Backend.server.store) {
            tap(host(), "Send interest")
            screen.onBackPressedDispatcher.onBackPressed()
            settle()
        }
        // After release, the interest reaches the store; waiting on it makes sure the held request
        // did go out.
        until { Backend.server.store.interests.any { it.by == me && it.to == other } }
        settle()
        open(her)
        tap(drawer(), "Members")
        tap(host(), "Requests")
        // Her Requests tab must list only the sender, whose second interest went to someone else.
        until { names(page(1)) == listOf(myName) }
    }

    @Test
    fun basicPackInterestFromHomeIsRefused() {
        val me = Backend.member(unique("Babu"), "Male")
        val her = Backend.member(unique("Chitra"), "Female")
        // A Basic Pack member must get the refusal toast, and no interest may be stored in either
        // direction.
        open(me, "Basic Pack")
        val list = until { homeList().takeIf { it.isShown && it.adapter!!.itemCount > 0 } }
        row(list, 0).findViewById<View>(R.id.inteset_lay).performClick()
        settle()
        assertEquals("You Have Basic Pack.\nPlease Upgrade Your Account", ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.server.store.interests.none { it.by == me || it.to == her })
    }

    @Test
    fun profilePageShowsDetailsAndContactsByPrivacy() {
        val me = Backend.member(unique("Dinesh"), "Male")
        val herName = unique("Devi")
        // Extra fields go to both registration steps, adding a subcaste and an about text.
        val her = Backend.member(herName, "Female", 2, "secret", "subcaste" to "Saiva", "about_me" to "Loves music")
        // Phone hidden and email shown, so the page must show the mail row and hide the mobile
        // row.
        Backend.post("post/user/privacy", "user_id" to "$her", "privacy_photo" to "Visible to All",
            "privacy_phone" to "Never Show", "privacy_email" to "Visible to All")
        // Paid Gold plan, matched by the Gold user type written into the session below.
        premium(me)
        open(me, "Gold")
        // Back before the server answers (it waits on its store): the late answer must not reach the page left.
        val list = until { homeList().takeIf { it.isShown && it.adapter!!.itemCount > 0 } }
        synchronized(Backend.server.store) {
            rowNamed(list, herName).performClick()
            until { host().findViewById<View>(R.id.whole_lay) }
            screen.onBackPressedDispatcher.onBackPressed()
            settle()
        }
        // Opened again after release, this time waiting for the page to show her name.
        val page = openProfileFromHome(herName)
        assertEquals("VOC$her", page.text(R.id.profile_id))
        assertEquals("Loves music", page.text(R.id.about))
        assertEquals("Few line about her", page.text(R.id.about_title))
        // Caste and subcaste are joined by a comma without a space.
        assertEquals("Vellalar,Saiva", page.text(R.id.caste))
        assertTrue(page.text(R.id.description).contains("Never Married, Chennai, Tamil nadu, India, Engineer, B.E."))
        val email = Backend.server.store.users[her]!!["email"]
        assertTrue(page.findViewById<View>(R.id.mail_lay).isShown)
        assertEquals(email, page.text(R.id.email_address))
        assertFalse(page.findViewById<View>(R.id.mobile_lay).isShown)
    }

    @Test
    fun horoscopePhotoOpensFullScreen() {
        val me = Backend.member(unique("Ezhil"), "Male")
        val herName = unique("Eswari")
        val her = Backend.member(herName, "Female")
        // A 120 by 80 image, so the full-screen view can be recognised by its 3:2 shape.
        uploadHoroscope(her, 120, 80)
        open(me)
        val page = openProfileFromHome(herName)
        page.findViewById<View>(R.id.horoscopeimglay).performClick()
        // The placeholder shows first; the photo replaces it once loaded.
        until { (host().findViewById<ImageView>(R.id.image_view)?.drawable as? BitmapDrawable)?.bitmap?.takeIf { 3 * it.height == 2 * it.width } }
    }

    @Test
    fun myMatchesTabsListWhatTheServerComputed() {
        val me = Backend.member(unique("Ganesh"), "Male")
        val caste = unique("Caste")
        // Asking for her details as this member makes her the one entry the first tab is expected
        // to show.
        val viewed = unique("Gowri").also { Backend.post("get/profile/details", "user_id" to "$me", "profile_id" to "${Backend.member(it, "Female")}") }
        val accepted = unique("Geetha").also { connect(me, Backend.member(it, "Female")) }
        // The caste is unique to this test, so once the preference below asks for it only she can
        // be recommended.
        val recommended = unique("Girija").also { Backend.member(it, "Female", 2, "secret", "caste" to caste) }
        Backend.post("post/user/preference", "user_id" to "$me", "exp_caste" to caste)
        open(me)
        // Both tabs ask before either answer comes: each hears its own, so neither keeps its loader turning.
        synchronized(Backend.server.store) {
            tap(drawer(), "My Matches")
            tap(host(), "Accepted Profile")
        }
        until { names(page(1)) == listOf(accepted) }
        // Both loaders hidden means each tab handled its own answer.
        until { (0..1).all { tab(it).requireView().findViewById<View>(R.id.loader).visibility == View.GONE } }
        assertEquals(1, page(0).adapter!!.itemCount)
        tap(host(), "Recommended Profile")
        until { names(page(2)) == listOf(recommended) }
    }

    @Test
    fun partnerSearchListsMembersMatchingTheFilters() {
        val me = Backend.member(unique("Hari"), "Male")
        // Only she matches both filters; each of the others matches one and must not be listed.
        val wanted = unique("Hema").also { Backend.member(it, "Female", 2, "secret", "city" to "Madurai", "caste" to "Nadar") }
        val others = listOf("Chennai" to "Nadar", "Madurai" to "Pillai").map { (city, caste) ->
            unique("Hamsa").also { Backend.member(it, "Female", 2, "secret", "city" to city, "caste" to caste) }
        }
        searchPartners(me, R.id.city_spinner to "Madurai", R.id.caste_spinner to "Nadar")
        val found = until { resultList()?.takeIf { it.adapter!!.itemCount > 0 }?.let { names(it) } }
        assertEquals(wanted, found.first())
        assertTrue(found.none { it in others })
    }

    @Test
    fun advancedSearchFromTheSearchListListsMatchingMembers() {
        val me = Backend.member(unique("Ilango"), "Male")
        // Both share the height, so marital status alone separates them.
        val wanted = unique("Indu").also { Backend.member(it, "Female", 2, "secret", "marital_status" to "Divorced", "height" to "160") }
        val other = unique("Isai").also { Backend.member(it, "Female", 2, "secret", "height" to "160") }
        open(me)
        tap(drawer(), "Search")
        tap(host(), "Advanced Search")
        // The spinners fill from the server; more than one entry means their options have arrived.
        until { host().findViewById<View>(R.id.search_lay).isShown && spinner(R.id.marital_spinner).count > 1 }
        assertTrue(listOf(R.id.phy_status_spinner, R.id.employee_spinner, R.id.occupation_typespinner, R.id.food_spinner,
            R.id.smoking_spinner, R.id.drinking_spinner).all { spinner(it).count > 1 })
        pick(R.id.marital_spinner, "Divorced")
        host().findViewById<View>(R.id.update_btn).performClick()
        val found = until { resultList()?.takeIf { it.adapter!!.itemCount > 0 }?.let { names(it) } }
        assertEquals(wanted, found.first())
        assertFalse(other in found)
    }

    @Test
    fun searchByProfileIdListsThatMemberAndAsksForAnEmptyId() {
        val me = Backend.member(unique("Jagan"), "Male")
        val herName = unique("Jaya")
        val her = Backend.member(herName, "Female")
        Backend.member(unique("Janani"), "Female")
        open(me)
        tap(drawer(), "Search")
        tap(host(), "Search By Id")
        val button = until { host().findViewById<View>(R.id.update_btn) }
        // Searching with the field empty must give the prompt toast.
        button.performClick()
        settle()
        assertEquals("Please Enter Profile Id", ShadowToast.getTextOfLatestToast())
        // The bare number is entered; the row shows it with the VOC prefix.
        host().findViewById<EditText>(R.id.profile_id).setText("$her")
        button.performClick()
        val list = until { resultList()?.takeIf { it.adapter!!.itemCount > 0 } }
        assertEquals(listOf(herName), names(list))
        assertEquals("VOC$her", row(list, 0).text(R.id.user_id))
    }

    @Test
    fun membersConnectedTabListsConnectedMembers() {
        val me = Backend.member(unique("Kannan"), "Male")
        // One request sent by the member, one received and accepted.
        val theirs = listOf(unique("Kala"), unique("Kamala")).map { it to Backend.member(it, "Female") }
        // One connection in each direction; both must be listed, and the unconnected member must
        // not.
        connect(me, theirs[0].second)
        connect(theirs[1].second, me)
        Backend.member(unique("Kavya"), "Female")
        open(me)
        tap(drawer(), "Members")
        // Newest connection first, hence the reversed order.
        until { names(page(0)) == theirs.map { it.first }.reversed() }
    }

    @Test
    fun receivedRequestAcceptedMovesToConnectedAndDeclinedDisappears() {
        val me = Backend.member(unique("Mani"), "Male")
        val (taken, refused) = listOf(unique("Malar"), unique("Meena")).onEach {
            // Both requests come in, Meena's last, so the list shows her first.
            Backend.post("send/user/request", "request_by_id" to "${Backend.member(it, "Female")}", "request_to_id" to "$me")
        }
        open(me)
        tap(drawer(), "Members")
        tap(host(), "Requests")
        until { names(page(1)) == listOf(refused, taken) }
        // Accepting removes the row from Requests and adds the sender to Connected.
        rowNamed(page(1), taken).findViewById<View>(R.id.accept_btn).performClick()
        until { names(page(1)) == listOf(refused) }
        assertEquals("Request accepted successfully", ShadowToast.getTextOfLatestToast())
        rowNamed(page(1), refused).findViewById<View>(R.id.cancel_btn).performClick()
        until { page(1).adapter!!.itemCount == 0 && ShadowToast.getTextOfLatestToast() == "Request declined" }
        tap(host(), "Connected")
        until { names(page(0)) == listOf(taken) }
    }

    @Test
    fun sentRequestWithdrawnFromPendingDisappears() {
        val me = Backend.member(unique("Naveen"), "Male")
        val (kept, withdrawn) = listOf(unique("Nila"), unique("Nandhini")).onEach {
            Backend.post("send/user/request", "request_by_id" to "$me", "request_to_id" to "${Backend.member(it, "Female")}")
        }
        open(me)
        tap(drawer(), "Members")
        tap(host(), "Pending Request")
        until { names(page(2)) == listOf(withdrawn, kept) }
        rowNamed(page(2), withdrawn).findViewById<View>(R.id.cancel_btn).performClick()
        until { names(page(2)) == listOf(kept) }
        assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast())
    }

    // ---- rules: the next page number is cut from next_page_url and each shared adapter loads it ----

    @Test
    fun memberTabsLoadTheirNextPageAtTheEnd() {
        val me = Backend.member(unique("Prabhu"), "Male")
        // Eleven per tab gives one full page plus one more.
        val connected = eleven("Pavi") { connect(me, it) }
        val received = eleven("Priya") { Backend.post("send/user/request", "request_by_id" to "$it", "request_to_id" to "$me") }
        val pending = eleven("Padma") { Backend.post("send/user/request", "request_by_id" to "$me", "request_to_id" to "$it") }
        open(me)
        tap(drawer(), "Members")
        listOf("Connected" to connected, "Requests" to received, "Pending Request" to pending).forEachIndexed { i, (tab, oldestFirst) ->
            tap(host(), tab)
            // The tab name is the failure message, so a failure says which tab broke.
            assertEquals(tab, oldestFirst.reversed(), pageThrough(page(i)))
        }
    }

    @Test
    fun matchTabsLoadTheirNextPageAtTheEnd() {
        val me = Backend.member(unique("Ramesh"), "Male")
        val caste = unique("Caste")
        val viewed = eleven("Rani") { Backend.post("get/profile/details", "user_id" to "$me", "profile_id" to "$it") }
        // The block is empty: the caste alone puts them on the recommended list.
        val recommended = eleven("Rekha", "caste" to caste) {}
        Backend.post("post/user/preference", "user_id" to "$me", "exp_caste" to caste)
        open(me)
        tap(drawer(), "My Matches")
        assertEquals(viewed.reversed(), pageThrough(page(0)))
        tap(host(), "Recommended Profile")
        assertEquals(recommended.reversed(), pageThrough(page(2)))
    }

    @Test
    fun searchResultsLoadTheirNextPageAtTheEnd() {
        val me = Backend.member(unique("Sakthi"), "Male")
        // Older than the wanted members, so the second page would list them if it lost the caste filter.
        repeat(3) { Backend.member(unique("Sumathi"), "Female", 2, "secret", "marital_status" to "Widowed", "city" to "Salem", "caste" to "Nadar") }
        // Unlike the three older members, these get no caste of their own and keep the
        // registration default Vellalar, which this search filters on.
        val wanted = eleven("Selvi", "marital_status" to "Widowed", "city" to "Salem", "height" to "150") {}
        searchPartners(me, R.id.city_spinner to "Salem", R.id.marital_spinner to "Widowed", R.id.caste_spinner to "Vellalar")
        assertEquals(wanted.reversed(), pageThrough(until { resultList() }))
        // Two backs leave the results and the partner search, returning to the search choices.
        screen.onBackPressedDispatcher.onBackPressed()
        screen.onBackPressedDispatcher.onBackPressed()
        tap(host(), "Advanced Search")
        until { host().findViewById<View>(R.id.search_lay).isShown && spinner(R.id.marital_spinner).count > 1 }
        pick(R.id.marital_spinner, "Widowed")
        host().findViewById<View>(R.id.update_btn).performClick()
        // This search filters only on Widowed, so older widowed members may follow; only the first
        // eleven are compared.
        assertEquals(wanted.reversed(), pageThrough(until { resultList() }).take(11))
    }

    // ---- helpers ----

    private fun unique(prefix: String) = prefix + "-" + UUID.randomUUID().toString().take(8)

    /** Eleven new members named [prefix]-…, oldest first, each passed to [then]. */
    private fun eleven(prefix: String, vararg more: Pair<String, String>, then: (Int) -> Unit) =
        (1..11).map { unique(prefix).also { n -> then(Backend.member(n, "Female", 2, "secret", *more)) } }

    /** [by] sends an interest to [to] and [to] accepts it, through the server's routes. */
    private fun connect(by: Int, to: Int) {
        Backend.post("send/user/request", "request_by_id" to "$by", "request_to_id" to "$to")
        // Finds the request from the sender among the receiver's received requests to get its
        // requests_id.
        val card = Backend.post("get/request/received", "user_id" to "$to").getAsJsonObject("data")
            .getAsJsonArray("data").map { it.asJsonObject }.first { it["id"].asInt == by }
        Backend.post("user/request/accept", "user_id" to "$to", "requests_id" to card["requests_id"].asString)
    }

    /** Buys the Gold plan for [id] through the payment routes, as a paid PayUmoney transaction reports it. */
    private fun premium(id: Int) {
        // Time plus id gives a transaction id that differs on each call.
        val txn = System.currentTimeMillis().toString() + id
        // Registers the transaction, then reports it paid, as the payment host would.
        Backend.post("get/payumoney", "txnid" to txn, "amount" to "999", "productinfo" to "Payment Gold", "firstname" to "M", "email" to "")
        Backend.post("payment/success", "txnid" to txn, "status" to "success")
    }

    private fun uploadHoroscope(id: Int, width: Int, height: Int) {
        val out = ByteArrayOutputStream()
        // A plain JPEG of the given size is enough, since only its proportions are checked.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", "$id")
            .addFormDataPart("horoscope_image", "horoscope.jpg", out.toByteArray().toRequestBody("image/jpeg".toMediaType())).build()
        val url = System.getProperty("vocmatrimony.baseURL") + "register/user/horoscopeimage/upload"
        // The response is closed to release the connection; its body is not needed.
        OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().close()
    }

    /** Logs [id] in and starts the home screen. */
    private fun open(id: Int, userType: String = "Basic Pack") {
        // The session is written before the activity is built, so the activity starts logged in as
        // this member.
        Backend.logIn(id, userType = userType)
        screen = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        settle()
    }

    /** Opens the drawer with the toolbar's menu icon; its slide runs on the draw passes, here computeScroll. */
    private fun drawer(): View {
        screen.findViewById<View>(R.id.menu_icon).performClick()
        val layout = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Polls until the drawer reports itself open.
        until { layout.computeScroll(); layout.isDrawerOpen(GravityCompat.START) }
        return screen.findViewById(R.id.nav_view)
    }
    private fun host(): View = screen.findViewById(R.id.nav_host_fragment)
    private fun homeList(): RecyclerView = host().findViewById(R.id.recycler_view)
    /**
     * Null while no results screen is showing, which until treats as not ready yet.
     */
    private fun resultList(): RecyclerView? = host().findViewById<View>(R.id.swipe_regresh)?.findViewById(R.id.recycler_view)
    private fun spinner(id: Int): Spinner = host().findViewById(id)

    /** Tab [i] of the tabbed screen showing, and its list. */
    private fun tab(i: Int): Fragment = (screen.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag("f$i")!!
    /**
     * Finds tabs by the "f" + position tags that ViewPager2's FragmentStateAdapter gives its
     * fragments, inside the current destination's child manager.
     */
    private fun page(i: Int): RecyclerView = tab(i).requireView().findViewById(R.id.recycler_view)

    private fun openProfileFromHome(name: String): View {
        val list = until { homeList().takeIf { it.isShown && it.adapter!!.itemCount > 0 } }
        rowNamed(list, name).performClick()
        // Waits for a profile page showing this name, not just any loaded page.
        return until { host().takeIf { it.findViewById<View>(R.id.whole_lay)?.isShown == true && it.text(R.id.name) == name } }
    }

    /** Logs [me] in, opens Partners Search from the drawer, chooses [choices] once their lists have come, and searches. */
    private fun searchPartners(me: Int, vararg choices: Pair<Int, String>) {
        open(me)
        tap(drawer(), "Search")
        tap(host(), "Partners Search")
        // Picking before the options arrive would find no matching item.
        until { choices.all { spinner(it.first).count > 1 } }
        choices.forEach { pick(it.first, it.second) }
        host().findViewById<View>(R.id.update_btn).performClick()
    }

    private fun pick(spinner: Int, value: String) {
        val s = spinner(spinner)
        // Throws NoSuchElementException if the value is not among the spinner's items.
        s.setSelection((0 until s.count).first { s.getItemAtPosition(it) == value })
        settle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Row [p] of [list], scrolled into view as the user would. */
    private fun row(list: RecyclerView, p: Int): View {
        // Scrolls first because a row off screen has no bound holder.
        list.scrollToPosition(p)
        settle()
        return list.findViewHolderForAdapterPosition(p)!!.itemView
    }

    /**
     * Visiting every row scrolls to the end, which can itself start the next page load.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { row(list, it).text(R.id.name) }
    private fun rowNamed(list: RecyclerView, name: String) =
        (0 until list.adapter!!.itemCount).firstNotNullOf { row(list, it).takeIf { v -> v.text(R.id.name) == name } }

    /** Waits for the first page of [list] (ten rows), scrolls to its end, waits for the second, and returns the names shown. */
    private fun pageThrough(list: RecyclerView): List<String> {
        until { list.adapter!!.itemCount >= 10 }
        // Scrolling to the last of the first ten rows starts the load of the second page.
        row(list, list.adapter!!.itemCount - 1)
        until { list.adapter!!.itemCount > 10 }
        return names(list)
    }

    /** Clicks the view showing [text] under [root], as a tap on it reaches its clickable parent. */
    private fun tap(root: View, text: String) {
        var v: View = until { find(root) { it is TextView && it.text.toString() == text } }
        // Climbs to the nearest clickable ancestor, since the label itself is often not clickable.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        settle()
    }

    /**
     * Runs queued main-thread work while advancing the clock by 20 ms.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the app until [value] gives a non-null, non-false answer, and returns it. */
    private fun <T : Any> until(value: () -> T?): T {
        var result: T? = null
        var failure: Throwable? = null
        try {
            settleUntil {
                // A false result counts as not ready, like null, so Boolean conditions work too.
                // An exception, such as a view not there yet, also counts as not ready and is
                // kept.
                result = try { value()?.takeIf { it != false } } catch (e: Exception) { failure = e; null }
                result != null
            }
        } catch (e: IllegalStateException) {
            // The last exception from value becomes the cause, so the failure shows what was still
            // missing.
            throw AssertionError("timed out", failure)
        }
        return result!!
    }
}
