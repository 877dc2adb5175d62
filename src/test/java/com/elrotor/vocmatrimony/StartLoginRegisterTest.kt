package com.elrotor.vocmatrimony

import android.widget.EditText

import com.elrotor.vocmatrimony.View.Activity.LoginActivity
import com.elrotor.vocmatrimony.View.Activity.NavigationActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartLoginRegisterTest {
    @Before
    fun start() {
        Backend.server
        Host.startProcess()
    }

    @Test
    fun logInWithMobileAndPassword() {
        val id = Backend.member("Anu", "Female", password = "pass1")
        val mobile = Backend.server.store.users[id]!!["mobile"].removePrefix("+91")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.mobile).setText(mobile)
        login.findViewById<EditText>(R.id.password).setText("pass1")
        login.findViewById<android.view.View>(R.id.login_btn).performClick()
        Backend.waitUntil { shadowOf(login).nextStartedActivity?.component?.className == NavigationActivity::class.java.name }
        assertEquals(id.toString(), com.elrotor.vocmatrimony.utils.SessionManager().apply { SessionManager(login) }.userID)
    }
}
