/*
 * Shared base for the app's activities. In onCreate it picks the screen transition from the
 * IS_FROM_BACK extra, then reads the @Layout annotation to set the content view. It also keeps a
 * presenter key that survives recreation through the saved-state bundle. On every resume it closes
 * most screens once the auth token is no longer valid, and on every pause it persists the current
 * user. The locale is applied in attachBaseContext from the stored "currentLocale" preference.
 * LocaleHelper writes that preference and relaunches NavigationActivity when the user's language
 * differs from it.
 */
package com.norvarix.library.presentation.common

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.util.language.LocalContextWrapper
import com.norvarix.library.presentation.widget.CustomToast

import java.util.Locale

@Suppress("DEPRECATION")
abstract class BaseActivity : AppCompatActivity(), LocaleManager {

    lateinit var key: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // The navigate overloads set IS_FROM_BACK; true selects the backward slide, and a missing
        // extra defaults to the forward slide. The transition is overridden before super.onCreate.
        if ((intent.getBooleanExtra("IS_FROM_BACK", false))) {
            overridePendingTransition(R.anim.swipe_back_in, R.anim.swipe_back_out)
        } else {
            overridePendingTransition(R.anim.swipe_next_in, R.anim.swipe_next_out)
        }

        super.onCreate(savedInstanceState)

        val clazz = javaClass

        // Activities without @Layout stop here, so no content view is set and key is never
        // assigned.
        if (!clazz.isAnnotationPresent(Layout::class.java))
            return

        val layout = clazz.getAnnotation(Layout::class.java)!!
        setContentView(layout.id)

        // Reusing the saved "PRESENTER" value keeps the same key across recreation; only a first
        // launch gets a new UUID from PresenterManager.
        key = if (savedInstanceState?.getString("PRESENTER") != null)
            savedInstanceState.getString("PRESENTER")!!
        else
            PresenterManager.getInstance().generateUUID()
    }

    /**
     * An intent delivered to an existing instance gets the same transition choice as a fresh
     * launch.
     */
    override fun onNewIntent(intent: Intent) {
        if ((intent.getBooleanExtra("IS_FROM_BACK", false))) {
            overridePendingTransition(R.anim.swipe_back_in, R.anim.swipe_back_out)
        } else {
            overridePendingTransition(R.anim.swipe_next_in, R.anim.swipe_next_out)
        }

        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Screens are exempted by simple class name, so renaming LoginActivity, RecoveryActivity
        // or FingerprintActivity would make that screen finish itself when the token is invalid.
        if (!ApiSDK.CONFIG.isAuthTokenValid() &&
            (javaClass.simpleName != "LoginActivity" &&
                    javaClass.simpleName != "RecoveryActivity" &&
                    javaClass.simpleName != "FingerprintActivity")) {
            Log.e("myTag", "BaseActivity onResume/auth token != valid")
            finish()
        }
    }

    fun setStatusBarColor(colorId: Int) {
        window.statusBarColor = resources.getColor(colorId)
    }

    fun setNavigationColor(colorId: Int) {
        window.navigationBarColor = resources.getColor(colorId)
    }

    override fun userDataWasUpdated() {
        setLocale()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("PRESENTER", key)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        // This runs on every pause; Global.repo must be set by then, or the non-null assertion
        // throws.
        Global.repo!!.saveUser(SaveUserIDM(User.instance))
        super.onPause()
    }

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network, so the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun showToast(message: String) {
        val context: Context = this
        val toast = Toast(context)
        toast.view = CustomToast(context, message)
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.BOTTOM, 0, 0)
        toast.show()
    }

    fun initToolbarWithTitle(toolbar: Toolbar, newTitle: String, isHomeEnabled: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar!!.title = newTitle
        supportActionBar!!.setDisplayHomeAsUpEnabled(isHomeEnabled)
        supportActionBar!!.setHomeAsUpIndicator(getDrawable(R.drawable.ic_arrow_back_white_24dp))
        supportActionBar!!.setDisplayShowTitleEnabled(true)
    }

    /**
     * The fragment replaces whatever is in layoutId and is pushed on the back stack under tag.
     * commitAllowingStateLoss lets this run after state is saved, but the transaction can then be
     * lost if the activity is restored.
     */
    fun navigate(
        layoutId: Int,
        goWhere: Fragment,
        isFromBackStack: Boolean,
        tag: String
    ) {
        var enterAnim: Int
        var exitAnim: Int

        if (isFromBackStack) {
            enterAnim = R.anim.swipe_back_in
            exitAnim = R.anim.swipe_back_out
        } else {
            enterAnim = R.anim.swipe_next_in
            exitAnim = R.anim.swipe_next_out
        }

        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim)
            .replace(layoutId, goWhere, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    fun navigate(goWhere: Class<*>, launchFlags: Int, isFromBackStack: Boolean) {
        val intent = Intent(this, goWhere)
        // A launchFlags value of 0 or below leaves the intent's default flags untouched.
        if (launchFlags > 0) intent.flags = launchFlags
        intent.putExtra("IS_FROM_BACK", isFromBackStack)
        startActivity(intent)
    }

    fun navigate(
        goWhere: Class<*>,
        launchFlags: Int,
        isFromBackStack: Boolean,
        extraKey: String,
        extraValue: String
    ) {
        val intent = Intent(this, goWhere)
        if (launchFlags > 0) intent.flags = launchFlags
        intent.putExtra(extraKey, extraValue)
        intent.putExtra("IS_FROM_BACK", isFromBackStack)
        startActivity(intent)
    }

    /**
     * This runs before onCreate, so Global.appPref must already exist. A stored empty string skips
     * locale wrapping, while a missing key falls back to "en".
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = Global.appPref!!.getString("currentLocale", "en")
        if (lang != null && lang != "") {
            val localeUpdatedContext: ContextWrapper =
                LocalContextWrapper.wrap(newBase, lang)
            super.attachBaseContext(localeUpdatedContext)
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Reached through userDataWasUpdated. Only a mismatch writes the preference and starts
     * NavigationActivity, so an unchanged language causes no restart.
     */
    private fun setLocale() {
        if (LocaleHelper().userLocale() != LocaleHelper().getAppLocale()) {
            LocaleHelper().setAppLocale(this, LocaleHelper().userLocale())
        }
    }

    class LocaleHelper {
        fun setAppLocale(ctx: Context, newLocale: String) {
            Global.appPref!!.edit().putString("currentLocale", newLocale).apply()
            restartApp(ctx)
        }

        fun getAppLocale(): String {
            return Global.appPref!!.getString("currentLocale", "en")!!
        }

        /**
         * Only en, ar, de, uk and ru pass through; any other value, for example "fr", becomes
         * "en".
         */
        fun userLocale(): String {
            var locale: String = User.instance.language
            when (locale) {
                "en", "ar", "de" -> {}
                "uk", "ru" -> {}
                else -> locale = "en"
            }
            return locale
        }

        fun restartApp(ctx: Context) {
            ctx.startActivity(Intent(ctx, NavigationActivity::class.java))
        }

        /**
         * Applies the same five-language mapping as userLocale, but to the device's default
         * language.
         */
        fun deviceDefaultLocale(): String? {
            var locale: String? = Locale.getDefault().language
            when (locale) {
                "en", "ar", "de" -> {}
                "uk", "ru" -> {}
                else -> locale = "en"
            }
            return locale
        }
    }
}
