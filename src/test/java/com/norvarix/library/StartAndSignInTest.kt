/*
 * Tests the path from app start to a signed-in main screen. It covers linking to a server, logging
 * in with a password or a fingerprint, licence checks, session expiry, and password recovery in
 * the app or through a mail link. Each test drives the screens through AndroidHost, which starts
 * activities as the system would and keeps intents for other programs in outside. Server state is
 * checked under the lock on server.data through locked. Several tests hold that lock across taps,
 * so the answer comes only after the screen has moved on, then run the app for a second to see
 * where the late answer lands.
 */
package com.norvarix.library

import android.content.Intent
import android.net.Uri
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import apphost.AndroidHost
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.db.model.User
import com.norvarix.library.presentation.deep_launch.DeepLaunchActivity
import com.norvarix.library.presentation.license.LicenseScreenActivity
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.login.auth.AuthFragment
import com.norvarix.library.presentation.login.fingerprint.FingerprintActivity
import com.norvarix.library.presentation.login.link.LinkFragment
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.recovery.RecoveryActivity
import com.norvarix.library.presentation.recovery.reset.ResetPasswordFragment
import com.norvarix.library.presentation.recovery.validate_hash.ValidateHashFragment
import com.norvarix.library.presentation.settings.SettingsActivity
import com.norvarix.library.presentation.settings.profile.SettingsProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import stubserver.LibraryData
import stubserver.LibraryServer
import java.time.Instant
import java.time.LocalDate

class StartAndSignInTest : JobTest() {

    /**
     * Returns the simple name of the login step that is resumed, checking LinkFragment before
     * AuthFragment, or null if neither is. The fragments are found by tags equal to their simple
     * class names.
     */
    private fun LoginActivity.step(): String? =
        listOf(LinkFragment::class.java, AuthFragment::class.java).map { it.simpleName }
            .firstOrNull { supportFragmentManager.findFragmentByTag(it)?.isResumed == true }

    /**
     * Runs block with server.data as its receiver while holding that object's lock, and returns
     * the block's result.
     */
    private fun <T> locked(block: LibraryData.() -> T): T = synchronized(server.data) { server.data.block() }

    @Test
    fun startWithLiveSessionShowsMainScreen() {
        // Signs in, then forgets that run's screens without destroying them. startApp below
        // therefore begins from the launcher as a fresh start would, while the server session is
        // still alive.
        signIn()
        AndroidHost.reset()
        AndroidHost.startApp()
        val main = AndroidHost.screen<NavigationActivity>()
        // A visible bottom navigation bar shows that the main screen was kept, not left for login.
        assertEquals(View.VISIBLE, main.window.decorView.find<View>(R.id.bnb).visibility)
    }

    @Test
    fun linkToServer() {
        AndroidHost.startApp()
        val login = AndroidHost.screen<LoginActivity>()
        val link = login.window.decorView.find<TextView>(R.id.tied_link)
        // abcd is refused and the step stays on the link. The toast is checked at once, without
        // waiting.
        link.type("abcd")
        login.window.decorView.find<View>(R.id.btn_apply_link).tap()
        assertEquals("Please, enter the correct link.", lastToast())
        assertEquals(LinkFragment::class.java.simpleName, login.step())

        // The server URL is typed without its trailing slash and must be stored with it, as the
        // equality with baseUrl() shows.
        link.type(server.baseUrl().removeSuffix("/"))
        login.window.decorView.find<View>(R.id.btn_apply_link).tap()
        assertEquals(AuthFragment::class.java.simpleName, login.step())
        assertEquals(server.baseUrl(), ApiSDK.CONFIG.baseUrl)
        // The logo is loaded from the server, so the test waits for the image view to hold a Glide
        // bitmap; the logo URL is the base URL plus api/logo.
        assertTrue(AndroidHost.waitUntil { login.findViewById<ImageView>(R.id.iv_logo).drawable is GlideBitmapDrawable })
        assertEquals(server.baseUrl() + "api/logo", ApiSDK.CONFIG.logoUrl)
    }

    @Test
    fun unlinkFromAuthStep() {
        val login = linkServer()
        // The flag is set by hand so that going back can be seen to clear it.
        User.instance.isFingerprintAuthEnabled = true
        login.window.decorView.find<View>(R.id.iv_back).tap()
        assertEquals(LinkFragment::class.java.simpleName, login.step())
        // Going back unlinks the server: both URLs are emptied.
        assertEquals("", ApiSDK.CONFIG.baseUrl)
        assertEquals("", ApiSDK.CONFIG.logoUrl)
        assertFalse(User.instance.isFingerprintAuthEnabled)
    }

    @Test
    fun refusalAnsweredAfterLeavingTheAuthStep() {
        val login = linkServer()
        val screen = login.window.decorView
        // With the lock held, the wrong password is sent and the user goes back to the link step
        // before the server can answer.
        synchronized(server.data) {
            screen.find<TextView>(R.id.tied_login).type("ivanov")
            screen.find<TextView>(R.id.tied_password).type("wrong")
            screen.find<View>(R.id.btn_login).tap()
            screen.find<View>(R.id.iv_back).tap()
        }
        // done never holds, so this runs the app for a full second, long enough for the refusal to
        // arrive. The refusal must not move the screen off the link step.
        AndroidHost.waitUntil(1000) { false }
        assertEquals(LinkFragment::class.java.simpleName, login.step())
    }

    @Test
    fun logInWithPassword() {
        signIn()
        // single() fails unless exactly one session exists. The app's access token is that
        // session's id as a PHPSESSID cookie.
        val session = locked { sessions.values.single() }
        assertEquals("ivanov", session.login)
        assertEquals("PHPSESSID=" + session.id, ApiSDK.CONFIG.accessToken.value)
        assertTrue(ApiSDK.CONFIG.isAuthTokenValid())
    }

    @Test
    fun logInRefused() {
        val screen = linkServer().window.decorView
        // Each typed login and password is paired with the toast it must give: empty login, empty
        // password, then a wrong password. The assertion message names the case that failed.
        for ((typed, message) in listOf(
            ("" to "secret1") to "Please, enter the login.",
            ("ivanov" to "") to "Please, enter the password.",
            ("ivanov" to "wrong") to "Wrong login or password")) {
            screen.find<TextView>(R.id.tied_login).type(typed.first)
            screen.find<TextView>(R.id.tied_password).type(typed.second)
            screen.find<View>(R.id.btn_login).tap()
            assertTrue(message, AndroidHost.waitUntil { lastToast() == message })
        }
        // None of the three attempts may leave a valid token or a server session.
        assertFalse(ApiSDK.CONFIG.isAuthTokenValid())
        assertTrue(locked { sessions.isEmpty() })
    }

    @Test
    fun sessionExpiredLeadsToLogin() {
        signIn()
        // The server forgets every session while the app keeps its token.
        locked { sessions.clear() }
        // The user comes back to the app; its next request is answered 401.
        AndroidHost.startApp()
        val login = AndroidHost.screen<LoginActivity>()
        assertFalse(ApiSDK.CONFIG.isAuthTokenValid())
        // The app lands on the password step, not the link step, so the server link is kept.
        assertEquals(AuthFragment::class.java.simpleName, login.step())
    }

    @Test
    fun licenceExpired() {
        // The licence ended yesterday; it is set before the login.
        locked { licence_expires = LocalDate.now().minusDays(1) }
        val screen = linkServer().window.decorView
        screen.find<TextView>(R.id.tied_login).type("ivanov")
        screen.find<TextView>(R.id.tied_password).type("secret1")
        screen.find<View>(R.id.btn_login).tap()
        val licence = AndroidHost.screen<LicenseScreenActivity>()
        licence.window.decorView.find<View>(R.id.btn_go_to_site).tap()
        // The browser intent names no screen of this app, so AndroidHost keeps it in outside; it
        // must be an https VIEW.
        assertEquals(Intent.ACTION_VIEW, AndroidHost.outside.last().action)
        assertEquals("https", AndroidHost.outside.last().data?.scheme)

        licence.window.decorView.find<View>(R.id.btn_close).tap()
        AndroidHost.screen<LoginActivity>()
        // Closing the licence screen must leave no server session behind.
        assertTrue(locked { sessions.isEmpty() })
    }

    @Test
    fun licenceCheckedOnServerLinkedAfterAnother() {
        signIn()
        // A second server on any free port (0) reads the same data file, so ivanov can log in
        // there too; only its licence is set to have ended.
        val other = LibraryServer.start(0, server.dataFile)
        try {
            synchronized(other.data) { other.data.licence_expires = LocalDate.now().minusDays(1) }
            // Clearing the first server's sessions sends the restarted app to the login screen.
            locked { sessions.clear() }
            AndroidHost.startApp()
            val screen = AndroidHost.screen<LoginActivity>().window.decorView
            screen.find<View>(R.id.iv_back).tap()
            // Here the URL keeps its trailing slash, unlike in the link test.
            screen.find<TextView>(R.id.tied_link).type(other.baseUrl())
            screen.find<View>(R.id.btn_apply_link).tap()
            screen.find<TextView>(R.id.tied_login).type("ivanov")
            screen.find<TextView>(R.id.tied_password).type("secret1")
            screen.find<View>(R.id.btn_login).tap()
            // The licence screen shows only if the login was checked against the newly linked
            // server.
            AndroidHost.screen<LicenseScreenActivity>()
        } finally {
            // The second server is stopped even when an assertion fails.
            other.stop()
        }
    }

    @Test
    fun passwordRecovery() {
        linkServer().window.decorView.find<View>(R.id.btn_reset_password).tap()
        val recovery = AndroidHost.screen<RecoveryActivity>()
        val screen = recovery.window.decorView
        // The send button is not clickable until a login is typed.
        assertFalse(screen.find<View>(R.id.btn_send_code).isClickable)
        screen.find<TextView>(R.id.tied_login).type("petrova")
        screen.find<View>(R.id.btn_send_code).tap()
        assertTrue(AndroidHost.waitUntil { recovery.fragmentShown(ValidateHashFragment::class.java) })
        // The server must have mailed exactly one code, to petrova; the test reads it from the
        // outbox.
        val code = locked { outbox.single().also { assertEquals("petrova", it.login) }.code }

        assertFalse(screen.find<View>(R.id.btn_validate_hash).isClickable)
        // The reversed code is refused with the server's message, and the code step stays shown.
        screen.find<TextView>(R.id.tied_hash).type(code.reversed())
        screen.find<View>(R.id.btn_validate_hash).tap()
        assertTrue(AndroidHost.waitUntil { lastToast() == "Invalid or expired code" })
        assertTrue(recovery.fragmentShown(ValidateHashFragment::class.java))
        screen.find<TextView>(R.id.tied_hash).type(code)
        screen.find<View>(R.id.btn_validate_hash).tap()
        assertTrue(AndroidHost.waitUntil { recovery.fragmentShown(ResetPasswordFragment::class.java) })
        screen.find<TextView>(R.id.tied_new_password).type("fresh-pass")
        screen.find<TextView>(R.id.tied_new_password_confirm).type("fresh-pass")
        screen.find<View>(R.id.btn_apply_password).tap()

        val auth = AndroidHost.screen<LoginActivity>().window.decorView
        // The server must hold the new password, and the login with it must reach the main screen.
        assertEquals("fresh-pass", locked { user("petrova").password })
        auth.find<TextView>(R.id.tied_login).type("petrova")
        auth.find<TextView>(R.id.tied_password).type("fresh-pass")
        auth.find<View>(R.id.btn_login).tap()
        AndroidHost.screen<NavigationActivity>()
    }

    @Test
    fun recoveryDeepLink() {
        // A code put straight into the outbox and valid for 600 seconds, as if it had been mailed
        // to ivanov.
        val code = "abcdefghij0123456789k"
        locked {
            outbox.add(LibraryData.RecoveryMail().apply {
                login = "ivanov"; this.code = code; expires = Instant.now().plusSeconds(600)
            })
        }
        linkServer()
        // A link with a code the outbox does not hold must not open the recovery screen.
        openLink("https://library.example/password/reset/ABC")
        assertFalse(AndroidHost.settle() is RecoveryActivity)

        openLink("https://library.example/password/reset/$code")
        val recovery = AndroidHost.screen<RecoveryActivity>()
        // A known code opens the reset step directly and keeps the code as the screen's hash.
        assertTrue(recovery.fragmentShown(ResetPasswordFragment::class.java))
        assertEquals(code, recovery.hash)
        recovery.window.decorView.find<TextView>(R.id.tied_new_password).type("from-link")
        recovery.window.decorView.find<TextView>(R.id.tied_new_password_confirm).type("from-link")
        recovery.window.decorView.find<View>(R.id.btn_apply_password).tap()
        AndroidHost.screen<LoginActivity>()
        assertEquals("from-link", locked { user("ivanov").password })

        // The same link tapped again: the used code is refused with the server's message.
        openLink("https://library.example/password/reset/$code")
        // The same link opens a new RecoveryActivity. Its apply must be refused, and the password
        // stays from-link.
        val again = AndroidHost.screen<RecoveryActivity>().window.decorView
        again.find<TextView>(R.id.tied_new_password).type("once-more")
        again.find<TextView>(R.id.tied_new_password_confirm).type("once-more")
        again.find<View>(R.id.btn_apply_password).tap()
        assertTrue(AndroidHost.waitUntil { lastToast() == "Invalid or expired code" })
        assertEquals("from-link", locked { user("ivanov").password })
    }

    @Test
    fun resetAnsweredAfterLeavingTheScreen() {
        val code = "abcdefghij0123456789k"
        locked { outbox.add(LibraryData.RecoveryMail().apply { login = "ivanov"; this.code = code; expires = Instant.now().plusSeconds(600) }) }
        linkServer()
        openLink("https://library.example/password/reset/$code")
        val recovery = AndroidHost.screen<RecoveryActivity>()
        // The new password is sent and the screen left while the lock is held, so the answer
        // arrives only after the recovery screen is gone.
        synchronized(server.data) {
            recovery.window.decorView.find<TextView>(R.id.tied_new_password).type("later")
            recovery.window.decorView.find<TextView>(R.id.tied_new_password_confirm).type("later")
            recovery.window.decorView.find<View>(R.id.btn_apply_password).tap()
            recovery.onBackPressed()
            AndroidHost.settle()
        }
        // Runs the app for a full second so the late answer is handled; the login screen must
        // still be shown afterwards.
        AndroidHost.waitUntil(1000) { false }
        AndroidHost.screen<LoginActivity>()
    }

    /**
     * True when the fragment tagged with the class's simple name is resumed.
     */
    private fun RecoveryActivity.fragmentShown(cls: Class<*>) =
        supportFragmentManager.findFragmentByTag(cls.simpleName)?.isResumed == true

    /** A link tapped in another program (a mail): the system starts the app's screen that handles it. */
    private fun openLink(url: String) {
        // A browsable VIEW intent in a new task, as a mail program sends it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The package manager resolves the intent from the app's manifest, and the handler must be
        // DeepLaunchActivity.
        val handler = AndroidHost.app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(DeepLaunchActivity::class.java.name, handler.name)
        // The intent is given the handler's class because AndroidHost creates screens only for
        // intents naming a component of this app. Without it the link would land in outside.
        AndroidHost.app.startActivity(link.setClassName(handler.packageName, handler.name))
        AndroidHost.settle()
    }

    /** Signs in, turns fingerprint login on in the profile, then finds the session gone. */
    private fun fingerprintLoginScreen(): FingerprintActivity {
        // The sensor, lock screen and permissions are set up before sign-in, so the profile's
        // fingerprint switch can be used.
        AndroidHost.fingerprintDevice()
        val main = signIn()
        shadowOf(main).clickMenuItem(R.id.mi_settings)
        AndroidHost.screen<SettingsActivity>().window.decorView.find<View>(R.id.ll_profile).tap()
        val profile = AndroidHost.screen<SettingsProfileActivity>().window.decorView
        // Sets isChecked directly rather than calling performClick; save then registers the device
        // token.
        profile.find<CompoundButton>(R.id.s_fingerprint).isChecked = true
        profile.find<View>(R.id.btn_save).tap()
        // Waits until the server holds a mobile token, then clears sessions so the restart needs a
        // new login. screen() takes FingerprintActivity from the return type.
        assertTrue(AndroidHost.waitUntil { locked { mobile_tokens.isNotEmpty() } })
        locked { sessions.clear() }
        AndroidHost.startApp()
        return AndroidHost.screen()
    }

    /**
     * Read anew on each use: the shadow of the app's FingerprintManager that fingerprintDevice set
     * up.
     */
    private val sensor get() = Shadow.extract<ShadowFingerprintManager>(AndroidHost.app.getSystemService(FingerprintManager::class.java))

    @Test
    fun fingerprintLogin() {
        fingerprintLoginScreen()
        // A successful touch must lead to the main screen and a new session for ivanov.
        sensor.authenticationSucceeds()
        AndroidHost.screen<NavigationActivity>()
        assertEquals("ivanov", locked { sessions.values.single().login })
    }

    @Test
    fun fingerprintTokenUnknownToServerIsShown() {
        fingerprintLoginScreen()
        // The server forgets the token after the fingerprint screen is shown, so the touch
        // succeeds on the device but the server refuses it.
        locked { mobile_tokens.clear() }
        sensor.authenticationSucceeds()
        assertTrue(AndroidHost.waitUntil { lastToast() == "Unknown token" })
        assertTrue(locked { sessions.isEmpty() })
    }

    @Test
    fun fingerprintRejectedAndPasswordChosen() {
        val finger = fingerprintLoginScreen()
        sensor.authenticationFails()
        // The failed touch's toast is checked after one settle, and the app must still show the
        // fingerprint screen.
        AndroidHost.settle()
        assertEquals("Fingerprint Denied", lastToast())
        assertTrue(AndroidHost.settle() is FingerprintActivity)

        // Choosing the password must lead to the password step, with no session created.
        finger.window.decorView.find<View>(R.id.btn_use_password).tap()
        val login = AndroidHost.screen<LoginActivity>()
        assertEquals(AuthFragment::class.java.simpleName, login.step())
        assertTrue(locked { sessions.isEmpty() })
    }
}
