/*
 * Hosts the main screen: a side drawer whose list is built in code, a navigation host whose
 * fragments the list items open, and two toolbars with notification badges. onCreate binds the
 * views, fills the drawer list, wires the nav controller and registers the click listeners. Drawer
 * list taps come back through recyclerViewListClicked, which maps each item's number to a
 * fragment, another activity or the logout dialog. Badge counts come from the session store at
 * creation and again on every resume. A notification tap opens notifications when logged in;
 * otherwise it starts login with request code 2, and onActivityResult then restarts this activity.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.nex3z.notificationbadge.NotificationBadge
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.NavigationAdapter
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.NavigationModels
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager

import java.util.ArrayList

class NavigationActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, RecyclerViewClickListener,
    View.OnClickListener {

    /**
     * Bound to this activity by its SessionManager(this) call in onCreate and again in onResume,
     * before any session value is read.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    private lateinit var mToolbar: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var homeLay: LinearLayout
    lateinit var drawerLayout: DrawerLayout
    /**
     * Drawer entries, filled once by navigationMenu. Each entry's third argument is one of the
     * numbers that recyclerViewListClicked switches on.
     */
    lateinit var data: ArrayList<NavigationModels>
    lateinit var navigationAdapter: NavigationAdapter
    lateinit var navController: NavController
    lateinit var dialog: Dialog
    lateinit var name: TextView

    /**
     * Kept in the companion so other classes can reach these toolbar and badge views without an
     * instance. Each onCreate reassigns them, so they point at the views of the most recently
     * created instance.
     */
    companion object {
        lateinit var mMenuIcon: ImageView
        lateinit var titles: TextView
        lateinit var Notibadge: NotificationBadge
        lateinit var Notibadge1: NotificationBadge

        lateinit var user_name: TextView
        lateinit var notification_lay_1: RelativeLayout
        lateinit var notificationLay: RelativeLayout
        lateinit var toolbar1: RelativeLayout
        lateinit var toolbar2: RelativeLayout
        lateinit var menuIconback: ImageView
        lateinit var notification1: ImageView

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)

        // Has to run before the user name and badge counts below are read from the session.
        sessionManager.SessionManager(this)
        data = ArrayList()
        Notibadge = findViewById(R.id._notibadge)
        Notibadge1 = findViewById(R.id._notibadge1)
        user_name = findViewById(R.id.user_name)
        user_name.text = sessionManager.getSessionStringValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_USER_NAME)
        notificationLay = findViewById(R.id.notification_lay)
        notification_lay_1 = findViewById(R.id.notification_lay_1)
        mMenuIcon = findViewById(R.id.menu_icon)
        mToolbar = findViewById(R.id.toolbar)
        toolbar2 = findViewById(R.id.toolbar2)
        menuIconback = findViewById(R.id.menu_iconback)
        titles = findViewById(R.id.title)
        notification1 = findViewById(R.id.notification1)
        toolbar1 = findViewById(R.id.toolbar1)
        // toolbar2 starts hidden, and the destination listener below hides it again on every
        // navigation.
        toolbar2.visibility = View.GONE

        recyclerView = findViewById(R.id.recycler_view)
        homeLay = findViewById(R.id.home_lay)
        drawerLayout = findViewById(R.id.drawer_layout)
        // Both badges show the same stored count; the true argument animates the change.
        Notibadge.setNumber(sessionManager.getSessionIntValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_NOTI), true)
        Notibadge1.setNumber(sessionManager.getSessionIntValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_NOTI), true)

        // Relies on data (created above) and recyclerView (bound above) already being set.
        navigationMenu()


        val navView: NavigationView = findViewById(R.id.nav_view)

        navController = findNavController(R.id.nav_host_fragment)
        // setupWithNavController installs its own item listener on navView. The
        // setNavigationItemSelectedListener(this) call below replaces it, so menu taps reach
        // onNavigationItemSelected instead.
        NavigationUI.setupWithNavController(navView, navController)

        // Closes the drawer first, then returns to the home fragment.
        homeLay.setOnClickListener {
            if (drawerLayout.isShown) {
                drawerLayout.closeDrawer(GravityCompat.START)
            }
            navController.navigate(R.id.homeFragment)
        }


        navView.setNavigationItemSelectedListener(this)
        mMenuIcon.setOnClickListener {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                drawerLayout.openDrawer(GravityCompat.START)
            }
        }

        menuIconback.setOnClickListener {
            onBackPressed()
        }

        // On every destination change, toolbar1 is shown and toolbar2 hidden, so any toolbar
        // switch made elsewhere lasts only until the next navigation.
        navController.addOnDestinationChangedListener(NavController.OnDestinationChangedListener { _, destination, _ ->


            Log.d("navigation_lable", "${destination.label}")

            toolbar1.visibility = View.VISIBLE
            toolbar2.visibility = View.GONE

        })


        notificationLay.setOnClickListener(this)
        notification_lay_1.setOnClickListener(this)
    }


    /**
     * Builds the drawer entries in display order. The ids run 1, 2, 3, 5, 6, 7, 9 to 13 and are
     * matched in recyclerViewListClicked; for example, tapping "Setting" sends 9, which opens
     * privacyFragment.
     */
    private fun navigationMenu() {
        data.add(
            NavigationModels("My Profile", this.resources.getDrawable(R.drawable.profile), 1)
        )
        data.add(
            NavigationModels("My Matches", this.resources.getDrawable(R.drawable.my_matches), 2)
        )
        data.add(
            NavigationModels("Message", this.resources.getDrawable(R.drawable.messages), 3)
        )
        data.add(
            NavigationModels("Members", this.resources.getDrawable(R.drawable.members), 5)
        )

        data.add(
            NavigationModels("Notifications", this.resources.getDrawable(R.drawable.notification), 6)
        )

        data.add(
            NavigationModels("Search", this.resources.getDrawable(R.drawable.search), 7)
        )
        data.add(
            NavigationModels("Setting", this.resources.getDrawable(R.drawable.setting), 9)
        )

        data.add(
            NavigationModels("Payment", this.resources.getDrawable(R.drawable.payment), 10)
        )

        data.add(
            NavigationModels("Contact", this.resources.getDrawable(R.drawable.contact), 11)
        )

        data.add(
            NavigationModels("Information", this.resources.getDrawable(R.drawable.ic_information), 12)
        )

        data.add(
            NavigationModels("Logout", this.resources.getDrawable(R.drawable.logout), 13)
        )

        // The third argument registers this activity as the click listener, so item taps arrive in
        // recyclerViewListClicked.
        navigationAdapter = NavigationAdapter(this, data, this)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.hasFixedSize()
        recyclerView.adapter = navigationAdapter

    }


    /**
     * Closes the drawer if it is open. Returning false tells NavigationView not to show the tapped
     * item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        when (item.itemId) {
        }

        return false
    }

    /**
     * Asks for confirmation before logging out. setCancelable(false) means only the two buttons
     * can close the dialog.
     */
    private fun logout() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Logout")
        builder.setMessage("Are you sure you want to Logout?")

        builder.setPositiveButton("Yes") { di, _ ->
            di.dismiss()
            // Clears the session, opens the login screen and then calls finishAffinity, which
            // finishes this activity and the ones below it in the task. Back then cannot return to
            // the signed-in screens.
            sessionManager.callLogout()
            startActivity(Intent(this, LoginActivity::class.java))
            finishAffinity()

        }
        builder.setNegativeButton("No") { di, _ ->
            di.dismiss()
        }

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }


    /**
     * Maps a drawer item's id to its target after closing the drawer. Most ids navigate to a
     * fragment; 6 starts NotificationActivity, 13 shows the logout dialog, and any other id does
     * nothing.
     */
    override fun recyclerViewListClicked(v: View, id: Int) {

        // isShown checks whether the drawer view is visible, not whether it is open.
        if (drawerLayout.isShown) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        when (id) {
            1 -> {
                navController.navigate(R.id.myProfileFragment)
            }
            2 -> {
                navController.navigate(R.id.matchesFragment)
            }
            3 -> {
                navController.navigate(R.id.messageFragment)
            }
            5 -> {
                navController.navigate(R.id.membersFragment)
            }

            6 -> {
                startActivity(Intent(this, NotificationActivity::class.java))

            }
            7 -> {
                navController.navigate(R.id.searchFragment)
            }
            8 -> {
                navController.navigate(R.id.photoUploadFragment)
            }

            9 -> {
                navController.navigate(R.id.privacyFragment)
            }

            10 -> {
                navController.navigate(R.id.paymentFragment)
            }

            11 -> {
                navController.navigate(R.id.contactusFragment)
            }
            12 -> {
                navController.navigate(R.id.aboutChooseFragment)
            }

            13 -> {
                logout()
            }

        }

    }

    /**
     * Request code 2 is the login started from onClick. This activity restarts whatever the result
     * code, which rebinds the views and rereads the session user name and badge counts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            startActivity(Intent(this, NavigationActivity::class.java))
            finish()
        }
    }

    /**
     * Rereads the stored notification count each time the screen comes back, for example after
     * returning from NotificationActivity.
     */
    override fun onResume() {
        super.onResume()
        sessionManager.SessionManager(this)
        Notibadge.setNumber(sessionManager.getSessionIntValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_NOTI), true)
        Notibadge1.setNumber(sessionManager.getSessionIntValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_NOTI), true)
    }

    /**
     * Both notification areas behave the same: they open the notification screen when logged in,
     * otherwise they start login for result with request code 2.
     */
    override fun onClick(v: View?) {
        if (v === notificationLay) {
            if (sessionManager.isLogin) {
                startActivity(Intent(this, NotificationActivity::class.java))
            } else {
                startActivityForResult(Intent(this, LoginActivity::class.java), 2)
            }
        } else if (v === notification_lay_1) {
            if (sessionManager.isLogin) {
                startActivity(Intent(this, NotificationActivity::class.java))
            } else {
                startActivityForResult(Intent(this, LoginActivity::class.java), 2)
            }
        }
    }

}
