package com.norvarix.library.presentation.login_redirect

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.login.LoginActivity

/**
 * Global starts this screen when there is no valid session: at app start without a usable token,
 * and when a 401 or 405 has cleared the token. It has no layout (no @Layout, so BaseActivity skips
 * setContentView) and is never shown: it opens LoginActivity in a cleared task and finishes.
 *
 * Clearing the task drops every screen that was opened with the old session, so Back from login
 * cannot return to them, and several starts in a row (one per failed request) still leave a single
 * LoginActivity. finish() is called inside onCreate, so onResume never runs, and BaseActivity's
 * check that finishes screens without a valid token does not apply here.
 */
class LoginRedirectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("myTag", "LoginRedirectActivity onCreate")
        navigateToLoginScreen()
    }

    private fun navigateToLoginScreen() {
        navigate(
            LoginActivity::class.java,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            false
        )
        finish()
    }
}
