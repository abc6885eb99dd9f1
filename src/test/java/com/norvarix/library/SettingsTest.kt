/*
 * Drives the settings screens through AndroidHost against the server these tests share. Each test
 * signs in, opens settings or the profile, then taps and types in views. It checks the outcome in
 * three places: the server's data read under its lock, the app's stored preferences, and
 * User.instance. openSettings and openProfile are the shared path into the screens, and
 * AndroidHost.waitUntil or screen() runs the main looper until an answer or a screen arrives. The
 * nested Gallery provider plays a picker's content source, so an avatar pick resolves to a file
 * path that the test sets through its companion field.
 */
package com.norvarix.library

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import apphost.AndroidHost
import com.google.firebase.iid.FirebaseInstanceId
import com.norvarix.library.data.db.PreferenceDB
import com.norvarix.library.data.db.model.User
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.settings.SettingsActivity
import com.norvarix.library.presentation.settings.data_usage.SettingsDataUsageActivity
import com.norvarix.library.presentation.settings.offline.SettingsOfflineActivity
import com.norvarix.library.presentation.settings.profile.SettingsProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class SettingsTest : JobTest() {

    /**
     * Returns the settings screen. screen() takes its type from the return type, so it waits until
     * a SettingsActivity is on top, or throws an AssertionError after 10 seconds.
     */
    private fun openSettings(): SettingsActivity {
        val main = signIn()
        // the profile fields are filled from the user data /api/isLogin brings
        AndroidHost.waitUntil { User.instance.email.isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.mi_settings)
        return AndroidHost.screen()
    }

    /**
     * Returns the decor view of the SettingsProfileActivity then on top. Views found in it belong
     * to that instance, so after a recreate() they are no longer the ones shown.
     */
    private fun openProfile(): View {
        openSettings().window.decorView.find<View>(R.id.ll_profile).tap()
        return AndroidHost.screen<SettingsProfileActivity>().window.decorView
    }

    /**
     * Looks up ivanov's record under the lock on server.data, as every read of server state in
     * these tests does. Each call looks it up anew, so assertions see changes the server made
     * after an earlier call.
     */
    private fun ivanov() = synchronized(server.data) { server.data.user("ivanov") }

    @Test
    fun menuOpensProfileOfflineAndDataUsage() {
        // All three rows are tapped on this one view. Each row opens its screen over settings, and
        // the settings views stay reachable though they are not on top.
        val rows = openSettings().window.decorView
        rows.find<View>(R.id.ll_profile).tap()
        AndroidHost.screen<SettingsProfileActivity>()
        rows.find<View>(R.id.ll_offline_documents).tap()
        AndroidHost.screen<SettingsOfflineActivity>()
        rows.find<View>(R.id.ll_data_usage).tap()
        AndroidHost.screen<SettingsDataUsageActivity>()
    }

    @Test
    fun saveProfile() {
        val profile = openProfile()
        profile.find<TextView>(R.id.tied_name).type("Ivan")
        profile.find<TextView>(R.id.tied_surname).type("Ivanov-Sidorov")
        profile.find<TextView>(R.id.tied_email).type("ivan.sidorov@example.com")
        profile.find<TextView>(R.id.tied_additional_email).type("ivan@example.org")
        profile.find<TextView>(R.id.tied_password).type("n3w-secret")
        profile.find<View>(R.id.btn_save).tap()

        // waitUntil runs the app until the toast shows and returns false after 10 seconds, which
        // fails the assertion. The checks below therefore run only after the answer has been
        // handled.
        assertTrue(AndroidHost.waitUntil { lastToast() == "Your profile has been updated" })
        assertEquals("ivan.sidorov@example.com", ivanov().email)
        assertEquals("Ivanov-Sidorov", ivanov().surname)
        assertEquals("ivan@example.org", ivanov().additional_emails)
        // The surname must also be kept in the app preferences, not only in the server record and
        // User.instance.
        assertEquals("Ivanov-Sidorov", PreferenceDB(AndroidHost.app).appPreference.userSurname)
        assertEquals("ivan.sidorov@example.com", User.instance.email)
        // the new password is not kept as plain text in the preferences file
        assertFalse(PreferenceManager.getDefaultSharedPreferences(AndroidHost.app).all.containsValue("n3w-secret"))
    }

    @Test
    fun avatarUploadedAndSentOnSave() {
        // The write-storage permission is granted before the tap, so the avatar tap goes straight
        // to the picker instead of a permission prompt, unlike the denial test below.
        shadowOf(AndroidHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val profile = openProfile()
        profile.find<View>(R.id.cv_avatar).tap()
        // The picker intent names no screen of this app, so AndroidHost keeps it in outside. Its
        // EXTRA_INTENT holds the ACTION_PICK intent, so the outer intent wraps it.
        var pick = AndroidHost.outside.last()
        assertEquals(Intent.ACTION_PICK, pick.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // the gallery answers with an image of its own, found through MediaStore's DATA column;
        // a bitmap the server does not take is refused with its message and save comes back
        Gallery.image = File(AndroidHost.app.cacheDir, "scan.bmp")
        // A 16 by 16 RGB image written as BMP. The same image is written as PNG below, so the two
        // picks differ only in format.
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "bmp", Gallery.image)
        Robolectric.buildContentProvider(Gallery::class.java).create("gallery")
        val picked = Intent().setData(Uri.parse("content://gallery/images/42"))
        // Delivers RESULT_OK with the picked URI to the profile screen, as the answer to the pick
        // request it made.
        shadowOf(AndroidHost.screen<SettingsProfileActivity>()).receiveResult(pick, Activity.RESULT_OK, picked)
        assertTrue(AndroidHost.waitUntil { lastToast() == "The file is not an image" })
        assertTrue(profile.find<View>(R.id.btn_save).isActivated)

        // A second pick is needed, because the result must be delivered against the newly stored
        // picker intent. picked is reused and now resolves to the PNG.
        profile.find<View>(R.id.cv_avatar).tap()
        pick = AndroidHost.outside.last()
        Gallery.image = File(AndroidHost.app.cacheDir, "portrait.png")
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", Gallery.image)
        shadowOf(AndroidHost.screen<SettingsProfileActivity>()).receiveResult(pick, Activity.RESULT_OK, picked)

        // the save button comes back once the upload is answered
        assertTrue(AndroidHost.waitUntil { profile.find<View>(R.id.btn_save).isActivated })
        // single() fails unless the server holds exactly one photo, which shows the refused BMP
        // was not stored. Its key is the name the save must send.
        val uploaded = synchronized(server.data) { server.data.photos.keys.single() }
        profile.find<View>(R.id.btn_save).tap()
        // The user object takes the uploaded name only after save is tapped and answered, and the
        // server record must then match it.
        assertTrue(AndroidHost.waitUntil { User.instance.avatarNameGivenBySergio == uploaded })
        assertEquals(uploaded, ivanov().photo)
    }

    @Test
    fun changeLanguage() {
        openProfile().find<View>(R.id.et_change_language).tap()
        // clickOnItem picks by index, so the assertions of ru below depend on the dialog's item
        // order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4) // Русский

        // After the language changes the app shows the main screen. The change is checked on the
        // server, in the stored preference and in that screen's resource configuration.
        val main = AndroidHost.screen<NavigationActivity>()
        assertEquals("ru", ivanov().lang)
        assertEquals("ru", Global.appPref!!.getString("currentLocale", null))
        assertEquals("ru", main.resources.configuration.locales[0].language)
    }

    @Test
    fun fingerprintOnRegistersToken() {
        val profile = openProfile()
        // performClick toggles the switch through its click listener, as a finger would; the
        // registration is checked only after save is tapped.
        profile.find<SwitchCompat>(R.id.s_fingerprint).performClick()
        profile.find<View>(R.id.btn_save).tap()

        // The token is read from the server's user record and then looked up in the server's token
        // map, where it must belong to ivanov.
        val token = ivanov().mobile_token
        assertTrue(AndroidHost.waitUntil { synchronized(server.data) { server.data.mobile_tokens[token]?.login == "ivanov" } })
        assertTrue(User.instance.isFingerprintAuthEnabled)
    }

    @Test
    fun refusedSaveKeepsUserAndRefusedFingerprintTurnsSwitchOff() {
        val profile = openProfile()
        // The refused address must reach neither the server record nor User.instance; both keep
        // the old one.
        profile.find<TextView>(R.id.tied_email).type("no address")
        profile.find<View>(R.id.btn_save).tap()
        assertTrue(AndroidHost.waitUntil { lastToast() == "Bad e-mail address" })
        assertEquals("ivan.ivanov@example.com", ivanov().email)
        assertEquals("ivan.ivanov@example.com", User.instance.email)

        server.stop() // the registration cannot reach the server
        val switch = profile.find<SwitchCompat>(R.id.s_fingerprint)
        // Turns the switch on while the server is down. The failed registration must turn it back
        // off and leave the fingerprint flag false.
        switch.performClick()
        profile.find<View>(R.id.btn_save).tap()
        assertTrue(AndroidHost.waitUntil { !switch.isChecked })
        assertFalse(User.instance.isFingerprintAuthEnabled)
    }

    @Test
    fun signOut() {
        val profile = openProfile()
        // The push token of this process. It must be registered on the server before sign-out, so
        // the test waits for it first.
        val device = FirebaseInstanceId.getInstance().token
        assertTrue(AndroidHost.waitUntil { synchronized(server.data) { server.data.push_tokens.any { it.device_id == device } } })

        profile.find<View>(R.id.tv_sign_out).tap()
        AndroidHost.screen<LoginActivity>()
        // Sign-out must remove both the push token and the session; both server collections must
        // end empty.
        assertTrue(AndroidHost.waitUntil {
            synchronized(server.data) { server.data.push_tokens.isEmpty() && server.data.sessions.isEmpty() }
        })
    }

    @Test
    fun dataUsageLimitWifiAndRoamingKept() {
        openSettings().window.decorView.find<View>(R.id.ll_data_usage).tap()
        val usage = AndroidHost.screen<SettingsDataUsageActivity>()
        val screen = usage.window.decorView
        screen.find<View>(R.id.v_size_limitation).tap()
        // The limit dialog is a DialogFragment found by its tag. requireView() gives its content
        // and throws if the fragment has no view.
        val dialog = (usage.supportFragmentManager.findFragmentByTag("download_all_attachments_dialog") as DialogFragment).requireView()
        val size = dialog.find<EditText>(R.id.ed_mb)
        val alert = dialog.find<TextView>(R.id.tv_alert)
        // Three saves in turn: empty, then 0, then 25. The first two leave their alert text in the
        // dialog, and the third shows the limit in the screen's description.
        dialog.find<View>(R.id.btn_save).tap()
        assertEquals("field must not be empty", alert.text.toString())
        size.type("0")
        dialog.find<View>(R.id.btn_save).tap()
        assertEquals("max size can't be 0 mb", alert.text.toString())
        size.type("25")
        dialog.find<View>(R.id.btn_save).tap()
        assertEquals("Attachment size limitation is 25 MB", screen.find<TextView>(R.id.tv_max_size_descr).text.toString())

        screen.find<View>(R.id.v_wifi).tap()
        // Tapping the rows, not the switches themselves, must turn both switches on.
        screen.find<View>(R.id.v_roaming).tap()
        assertTrue(screen.find<Switch>(R.id.sw_wifi).isChecked && screen.find<Switch>(R.id.sw_roaming_limit).isChecked)

        // each change is stored at once, as a restart would read it
        val kept = PreferenceDB(AndroidHost.app).appPreference
        // The limit is kept as the typed string, 25, and all three flags are true without leaving
        // the screen.
        assertEquals("25", kept.attachmentDownloadSizeLimit)
        assertTrue(kept.isAttachmentDownloadLimitationSizeEnabled && kept.isDownloadOverWiFiEnabled && kept.isDownloadOverRoamingEnabled)
        // Back must return to the settings screen below, which AndroidHost resumes once the
        // finished screen is destroyed.
        usage.onBackPressed()
        AndroidHost.screen<SettingsActivity>()
    }

    @Test
    fun avatarPermissionDenialAsksNoMoreAndPickWithoutFilePathIsLeft() {
        val profile = openProfile()
        val screen = AndroidHost.screen<SettingsProfileActivity>()
        profile.find<View>(R.id.cv_avatar).tap()
        // Refusing the prompt must send no intent out. outside is compared to an empty list, which
        // List equality allows across list types.
        screen.answerPermissionPrompt(false)
        assertEquals(emptyList<Intent>(), AndroidHost.outside)

        profile.find<View>(R.id.cv_avatar).tap()
        screen.answerPermissionPrompt(true)
        // single() proves that the grant sent exactly one intent and the earlier denial sent none.
        val pick = AndroidHost.outside.single()
        assertEquals(Intent.ACTION_PICK, pick.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // a documents provider's image has no file path in MediaStore's DATA column
        Gallery.image = null
        Robolectric.buildContentProvider(Gallery::class.java).create("gallery")
        // The avatar URI before the pick; a result whose DATA column is null must leave it as it
        // was.
        val avatar = User.instance.avatarUri
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery/images/7")))
        assertEquals(avatar, User.instance.avatarUri)
    }

    @Test
    fun profileSaveAnsweredAfterTheScreenTurns() {
        val profile = openProfile()
        profile.find<TextView>(R.id.tied_surname).type("Ivanov-Sidorov")
        synchronized(server.data) { // the server answers once the turned screen is shown anew
            profile.find<View>(R.id.btn_save).tap()
            AndroidHost.screen<SettingsProfileActivity>().recreate()
        }
        assertTrue(AndroidHost.waitUntil { PreferenceDB(AndroidHost.app).appPreference.userSurname == "Ivanov-Sidorov" })
        // the turned screen keeps its presenter, so the answer is shown there
        assertTrue(AndroidHost.waitUntil { lastToast() == "Your profile has been updated" })
    }

    /** The gallery program's content: the picked image, with its file path (none from a documents provider) in MediaStore's DATA column. */
    class Gallery : ContentProvider() {
        /**
         * Shared by every instance and every test, so each test sets it before its pick; null
         * leaves the DATA value null.
         */
        companion object { var image: File? = null }
        /**
         * Ignores the URI, projection, selection and order: every query returns a one-column
         * cursor with a single row.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(image?.path)) }
        override fun onCreate() = true
        /**
         * Every URI reports image/png, whatever file Gallery.image names.
         */
        override fun getType(uri: Uri): String = "image/png"
        /**
         * Writes are not supported: insert gives no URI, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
