/*
 * Shows and edits the signed-in user's profile. It fills the form from the User singleton, opens a
 * gallery picker for the avatar once storage permission is granted, and lets the user switch
 * language and toggle fingerprint sign-in; saves and sign-out go to the presenter. It serves as
 * both View and Navigator for a presenter that it fetches from PresenterManager by key in
 * onCreate, attaches before building the form, saves in onSaveInstanceState and detaches in
 * onDestroy. A picked image travels from onActivityResult through displayAvatar to
 * presenter.onAvatarSelected. The presenter calls back the save-button and fingerprint-switch
 * methods to change the screen.
 */
package com.norvarix.library.presentation.settings.profile

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.data.cons.PermissionConst
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.db.model.User
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.settings.SettingsActivity
import com.norvarix.library.presentation.util.PresenterManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Layout(id = R.layout.activity_profile)
class SettingsProfileActivity : BaseActivity(), SettingsProfileContract.View,
    SettingsProfileContract.Navigator {
    private val RESULT_LOAD_IMG = 1

    lateinit var presenter: SettingsProfileContract.Presenter
    /**
     * Never assigned in this class. It is a var of the View contract, so any holder of the View
     * can set it. When it is non-empty, the save handler sends it instead of the user's stored
     * avatar name.
     */
    override var temporaryPhotoNameFromSergio = ""

    /**
     * Writes each change into the User singleton. This covers toggles by the user and also
     * setChecked calls made after the listener is attached, such as turnOffFingerprintAuthSwitch.
     */
    private val onIsFingerprintAuthOnListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            User.instance.isFingerprintAuthEnabled = isChecked
        }

    /**
     * Back does not call super. It always navigates to the settings screen instead of simply
     * finishing.
     */
    override fun onBackPressed() {
        navigateToSettingsScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.e("myTag", "SettingsProfileActivity onCreate")

        // The presenter is looked up by key, so the one stored in onSaveInstanceState is
        // reused after recreation instead of a new one being built.
        presenter =
            PresenterManager.getInstance()
                .getPresenter(SettingsProfilePresenter::class.java, key)

        // Attaching before initView means the presenter already holds this view by the time any
        // click listener can call it.
        presenter.attachView(this)
        presenter.attachNavigator(this)

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnGoBack).setOnClickListener { v: View? -> onBackPressed() }

        // The avatar is loaded only for a non-empty server-side name, and the URL is the API base
        // URL plus api/users_photos/ plus that name. Otherwise the ImageView keeps whatever the
        // layout gives it.
        if (User.instance.avatarNameGivenBySergio != "") {
            Glide
                .with(this)
                .load(ApiSDK.CONFIG.baseUrl + "api/users_photos/" + User.instance.avatarNameGivenBySergio)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(findViewById<ImageView>(R.id.iv_avatar))
        }

        findViewById<TextView>(R.id.tv_position).setText(User.instance.position)
        findViewById<TextView>(R.id.tv_department).setText(User.instance.department)

        findViewById<TextInputEditText>(R.id.tied_name).setText(User.instance.name)
        findViewById<TextInputEditText>(R.id.tied_surname).setText(User.instance.surname)
        findViewById<TextInputEditText>(R.id.tied_email).setText(User.instance.email)
        findViewById<TextInputEditText>(R.id.tied_additional_email)
            .setText(User.instance.additionalEmails)

        // Tapping the avatar only requests write-storage permission. The picker itself opens from
        // selectImage, which EasyPermissions runs once the permission is granted.
        findViewById<CardView>(R.id.cv_avatar).setOnClickListener { v: View? ->
            EasyPermissions.requestPermissions(
                this,
                this.getString(R.string.write_external_storage_rationale),
                PermissionConst.RC_WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        // Any code other than ru, including an empty or unknown one, is shown as English.
        val currentLanguageCode = User.instance.language
        val currentLanguageName: String =
            if (currentLanguageCode == "ru") "Русский"
            else "English"
        findViewById<TextInputEditText>(R.id.et_change_language).setText(currentLanguageName)
        // Both the layout and its edit text open the chooser, so a tap on either part of the field
        // works.
        findViewById<TextInputLayout>(R.id.til_change_language).setOnClickListener { v: View? ->
            showDialogLanguageChooser()
        }

        findViewById<TextInputEditText>(R.id.et_change_language).setOnClickListener { v: View? ->
            showDialogLanguageChooser()
        }

        // The saved state is set before the listener is attached, so this initial setChecked does
        // not write back into User.
        findViewById<SwitchCompat>(R.id.s_fingerprint)
            .setChecked(User.instance.isFingerprintAuthEnabled)
        findViewById<SwitchCompat>(R.id.s_fingerprint)
            .setOnCheckedChangeListener(onIsFingerprintAuthOnListener)

        findViewById<Button>(R.id.btn_save).setOnClickListener { v: View? ->

            val name: String =
                findViewById<TextInputEditText>(R.id.tied_name).getText().toString()
            val surname: String =
                findViewById<TextInputEditText>(R.id.tied_surname).getText().toString()
            val email: String =
                findViewById<TextInputEditText>(R.id.tied_email).getText().toString()
            val password: String =
                findViewById<TextInputEditText>(R.id.tied_password).getText().toString()
            val additionalEmail: String =
                findViewById<TextInputEditText>(R.id.tied_additional_email).getText().toString()
            // A newly set temporary photo name takes priority; otherwise the user's current avatar
            // name is sent.
            val photoNameBySergio: String =
                if (temporaryPhotoNameFromSergio != "") temporaryPhotoNameFromSergio
                else User.instance.avatarNameGivenBySergio

            presenter.onSaveBtnClicked(
                name,
                surname,
                email,
                password,
                additionalEmail,
                photoNameBySergio
            )

            // setActivated(false) only changes the button's look and activated flag. The click
            // listener stays attached.
            deactivateSaveBtn()
            // The flag is read after the save call and reflects the switch position at click time,
            // since the switch listener keeps User in step.
            if (User.instance.isFingerprintAuthEnabled) presenter.authByFingerprintIsEnabled()
        }

        findViewById<Button>(R.id.tv_sign_out).setOnClickListener { v: View? ->
            presenter.onSignOutBtnClicked()
        }
    }

    override fun userDataWasUpdated() {
        val userDataUpdateMessage = this.getString(R.string.user_data_update_msg)
        showToast(userDataUpdateMessage)
    }

    /**
     * EasyPermissions calls this when permission 11 is granted, right away if it already is.
     */
    @AfterPermissionGranted(PermissionConst.RC_WRITE_EXTERNAL_STORAGE)
    private fun selectImage() {
        // With the permission held, opens a chooser for any image type under request code 11,
        // which onActivityResult matches. Without it, asks again with the same request code as the
        // avatar click.
        val writeExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val myIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (EasyPermissions.hasPermissions(this.applicationContext, writeExternalStorage)) {
            val i = Intent()
            i.setAction(Intent.ACTION_PICK)
            i.setType("image/*")
            startActivityForResult(Intent.createChooser(i, "Select Picture"), 11)
        } else {
            EasyPermissions.requestPermissions(
                this,
                this.getString(R.string.write_external_storage_rationale), PermissionConst.RC_WRITE_EXTERNAL_STORAGE, writeExternalStorage
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what lets it run the @AfterPermissionGranted
        // method selectImage after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        var cursor: Cursor? = null

        // The else belongs to the inner if. So the cancel message is logged only for request code
        // 11 when the pick was cancelled or returned no data, and other request codes do nothing
        // here.
        if (requestCode == 11) if (data != null && resultCode == RESULT_OK) {
            val uri = data.data
            val columns = arrayOf(MediaStore.Images.Media.DATA)

            // The path is resolved through the MediaStore DATA column so it can be opened as a
            // File. avatarUri stores that path, not the content URI. A provider without a file
            // path (a cloud or documents provider) has no such column or value; the pick is then
            // left unused.
            cursor = contentResolver.query(uri!!, columns, null, null, null)
            cursor!!.moveToFirst()

            val columnIndex = cursor.getColumnIndex(columns[0])
            val picturePath = if (columnIndex >= 0) cursor.getString(columnIndex) else null
            cursor.close()

            if (picturePath != null) {
                // User keeps the local file path, and displayAvatar reads it back from there.
                User.instance.avatarUri = picturePath
                displayAvatar(User.instance.avatarUri)
            }
        } else {
            Log.d("myTag", "Photopicker canceled")
        }
    }

    /**
     * Greys out save before handing the file to the presenter, then shows the bitmap decoded from
     * the path at full size. decodeFile returns null for a file it cannot read, which leaves the
     * view without an image.
     */
    private fun displayAvatar(avatarPath: String) {
        val file = File(avatarPath)
        deactivateSaveBtn()
        presenter.onAvatarSelected(file)

        val myBitmap = BitmapFactory.decodeFile(avatarPath)
        // Background resource 0 removes the view's background so only the bitmap shows.
        findViewById<ImageView>(R.id.iv_avatar).setBackgroundResource(0)
        findViewById<ImageView>(R.id.iv_avatar).setImageBitmap(myBitmap)
    }

    /**
     * setChecked(false) fires the attached listener, so this also sets isFingerprintAuthEnabled to
     * false in User.
     */
    override fun turnOffFingerprintAuthSwitch() {
        findViewById<SwitchCompat>(R.id.s_fingerprint).setChecked(false)
    }

    private fun showDialogLanguageChooser() {
        val languageCodes =
            resources.getStringArray(R.array.array_language_codes)
        // The preselected item comes from the currentLocale preference, defaulting to en, and not
        // from the User.language that fills the text field.
        val currentLocaleCode =
            Global.appPref!!
                .getString("currentLocale", "en")
        // Stays -1 when the stored code is not in the array, and -1 opens the dialog with no item
        // checked.
        var currentLocaleItemIndex = -1
        for (i in languageCodes.indices) {
            if (languageCodes[i] == currentLocaleCode) {
                currentLocaleItemIndex = i
                break
            }
        }
        // Names are shown from one array but the chosen index is looked up in the codes array, so
        // both arrays must list languages in the same order and length.
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title_language_selector)
            .setSingleChoiceItems(
                R.array.array_language_names,
                currentLocaleItemIndex
            ) { dialog, which ->
                val languageCode = languageCodes[which]
                // The dialog closes right after the code reaches the presenter; the language field
                // on this screen is not changed here.
                presenter.onLanguageSelected(languageCode)
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * The activity is its own Navigator, the same object given to attachNavigator in onCreate.
     */
    override val navigator: SettingsProfileContract.Navigator get() {
        return this
    }

    /**
     * finishAffinity closes this activity and those below it with the same affinity in the task,
     * so back cannot return to the profile after sign-out.
     */
    override fun navigateToLoginScreen(isFromBackStack: Boolean) {
        Log.d("myTag", "settings activity/ navigateToLoginScreen")
        navigate(LoginActivity::class.java, 0, true)
        finishAffinity()
    }

    /**
     * Behaves exactly like back; isFromBackStack is not used.
     */
    override fun navigateToNavigationScreen(isFromBackStack: Boolean) {
        Log.d("myTag", "settings activity/ navigateToLoginScreen")
        navigateToSettingsScreen()
    }

    override fun navigateToSettingsScreen() {
        navigate(SettingsActivity::class.java, 0, true)
    }

    /**
     * The active look is the activated flag, white text and the rounded positive background.
     * deactivateSaveBtn undoes all three with grey text and a transparent background color.
     */
    override fun activateSaveBtn() {
        findViewById<Button>(R.id.btn_save).setActivated(true)
        findViewById<Button>(R.id.btn_save).setTextColor(resources.getColor(R.color.colorWhite))
        findViewById<Button>(R.id.btn_save).background = this.getDrawable(R.drawable.bg_round_positive_btn)
    }

    override fun deactivateSaveBtn() {
        findViewById<Button>(R.id.btn_save).setActivated(false)
        findViewById<Button>(R.id.btn_save).setTextColor(resources.getColor(R.color.colorGray))
        findViewById<Button>(R.id.btn_save).setBackgroundColor(resources.getColor(R.color.colorTransparent))
    }

    /**
     * Only the activated flag changes; the checked state and User stay as they are, unlike
     * turnOffFingerprintAuthSwitch.
     */
    override fun activateFingerprintAuthSwitch() {
        findViewById<SwitchCompat>(R.id.s_fingerprint).setActivated(true)
    }

    override fun deactivateFingerprintAuthSwitch() {
        findViewById<SwitchCompat>(R.id.s_fingerprint).setActivated(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key that onCreate reads, so a recreated activity gets this
        // presenter back with its state.
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        Log.e("myTag", "SettingsProfileActivity onResume")
        super.onResume()
    }

    override fun onDestroy() {
        // The check covers a destroy that happens before onCreate assigned the presenter.
        // Detaching stops a presenter kept by PresenterManager from calling into this destroyed
        // activity.
        if (::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        Log.e("myTag", "SettingsProfileActivity onDestroy")
        super.onDestroy()
    }

    override fun onPause() {
        Log.e("myTag", "SettingsProfileActivity onPause")
        super.onPause()
    }
}
