/*
 * Hosts the license screen as both view and navigator for a presenter fetched from
 * PresenterManager by key. Button clicks go to the presenter, which calls back into the navigation
 * methods here. Back presses are swallowed, and returning to the activity after it stops closes
 * its task.
 */
package com.norvarix.library.presentation.license

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.util.PresenterManager

@Layout(id = R.layout.activity_license_screen)
class LicenseScreenActivity : BaseActivity(), ILicenseScreenContract.View, ILicenseScreenContract.Navigator {
    lateinit var presenter: ILicenseScreenContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both are attached before the click listeners are set, so presenter callbacks reach this
        // activity.
        presenter = PresenterManager.getInstance().getPresenter(LicenseScreenPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(this)

        findViewById<Button>(R.id.btn_go_to_site).setOnClickListener { presenter.onGoToWebSiteBtnPressed() }

        findViewById<Button>(R.id.btn_close).setOnClickListener { presenter.onLogOutBtnPressed() }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back after being stopped ends the activity and removes its whole task instead of
        // showing the screen again.
        finishAndRemoveTask()
    }

    override fun onBackPressed() {}    // Do nothing

    override fun navigateToNorvarixWebSite() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-site.example/")))
    }

    override fun navigateToLoginScreen() {
        navigate(LoginActivity::class.java, 0, true)
        finish()
    }

    override val navigator: ILicenseScreenContract.Navigator get() {
        return this
    }
}
