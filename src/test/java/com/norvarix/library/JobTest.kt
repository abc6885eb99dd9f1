package com.norvarix.library

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import apphost.AndroidHost
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.LibraryServer
import java.nio.file.Paths
import java.time.Duration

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

    fun <T : View> Activity.find(id: Int): T = window.decorView.find(id)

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

    /** The shown texts of the views with any of [ids] under this view, in layout order (a list's headers and rows). */
    fun View.texts(vararg ids: Int): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.id in ids) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(this)
        return out
    }

    /** Pull to refresh: a finger drawn down across this view (a SwipeRefreshLayout), then the spinner's settle. */
    fun View.swipeDown() {
        val t = SystemClock.uptimeMillis()
        val x = width / 2f
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (i in 1..10) dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10f + i * 60f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 610f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Robolectric runs the spinner's move-in animation without the draw pass that tells the
        // spinner view it ended (which starts the refresh); that call is made here as the draw would.
        val spinner = (0 until (this as ViewGroup).childCount).map(::getChildAt).first { it is ImageView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        AndroidHost.settle()
    }

    /** The shown view with [id] that reads [text] (a row's title, a list header). */
    fun View.findText(id: Int, text: String): TextView {
        var found: TextView? = null
        fun walk(x: View) {
            if (found != null || !x.isShown) return
            if (x is TextView && x.id == id && x.text.toString() == text) found = x
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(this)
        return found ?: throw AssertionError("no \"$text\" shown")
    }

    /** A tap on the shown text [text] of a view with [id]: reaches the nearest view that takes clicks (a row, a card). */
    fun View.tapText(id: Int, text: String) {
        var target: View = findText(id, text)
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.tap()
    }

    /** A tap on the toolbar menu item [id] of this screen. */
    fun Activity.tapMenu(id: Int) {
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        AndroidHost.settle()
    }

    /** The user's answer on the system's permission prompt that this screen opened last. */
    fun Activity.answerPermissionPrompt(grant: Boolean) {
        val prompt = AndroidHost.outside.last { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        AndroidHost.outside.remove(prompt)
        val names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        if (grant) shadowOf(AndroidHost.app).grantPermissions(*names)
        val results = IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(this).receiveResult(prompt, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        AndroidHost.settle()
    }
}
