/*
 * Starts the app from a reset host and checks that the login screen opens on its link step, found
 * by the fragment class's simple name used as its tag.
 */
package com.norvarix.library

import apphost.AndroidHost
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.login.link.LinkFragment
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startWithoutServerShowsLinkStep() {
        // The reset comes before startApp, so the start sees the host's initial state.
        AndroidHost.reset()
        AndroidHost.startApp()
        val login = AndroidHost.screen<LoginActivity>()
        assertNotNull(login.supportFragmentManager.findFragmentByTag(LinkFragment::class.java.simpleName))
    }
}
