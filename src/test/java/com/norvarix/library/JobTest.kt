package com.norvarix.library

import android.view.View
import android.widget.TextView
import apphost.AndroidHost
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.LibraryServer
import java.nio.file.Paths

/**
 * Base of the job tests: the library server stand-in runs on a free local port with the shipped
 * data, and the app starts in its host (Robolectric) as a user would start it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {

    lateinit var server: LibraryServer

    @Before
    fun startServer() {
        AndroidHost.reset()
        server = LibraryServer.start(0, Paths.get(System.getProperty("stubs.dir"), "server", "library.json"))
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    fun TextView.type(text: String) {
        setText(text)
    }

    fun View.tap() {
        performClick()
        AndroidHost.settle()
    }

    /** The text of the last toast the app showed (plain or the app's CustomToast view). */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        val view = toast.view
        return (view?.findViewById<TextView>(R.id.tv_text)?.text ?: ShadowToast.getTextOfLatestToast())?.toString()
    }

    /** Starts the app, links it to the server on the link step and returns the login screen. */
    fun linkServer(): LoginActivity {
        AndroidHost.startApp()
        val login = AndroidHost.screen<LoginActivity>()
        login.window.decorView.find<TextView>(R.id.tied_link).type(server.baseUrl())
        login.window.decorView.find<View>(R.id.btn_apply_link).tap()
        return login
    }

    /** Links the server and signs in on the auth step; returns the main screen. */
    fun signIn(login: String = "ivanov", password: String = "secret1"): NavigationActivity {
        val screen = linkServer().window.decorView
        screen.find<TextView>(R.id.tied_login).type(login)
        screen.find<TextView>(R.id.tied_password).type(password)
        screen.find<View>(R.id.btn_login).tap()
        return AndroidHost.screen()
    }
}
