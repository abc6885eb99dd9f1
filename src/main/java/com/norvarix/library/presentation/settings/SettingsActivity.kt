/*
 * Shows the settings menu and sends the user to the profile, offline documents or data usage
 * screen, or back to the navigation screen. The activity is its own view and navigator. onCreate
 * fetches a SettingsPresenter from PresenterManager, attaches itself in both roles, then wires the
 * rows, and onDestroy detaches both. The presenter adds no behaviour here, so each row click calls
 * a navigate method directly.
 */
package com.norvarix.library.presentation.settings

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.settings.data_usage.SettingsDataUsageActivity
import com.norvarix.library.presentation.settings.offline.SettingsOfflineActivity
import com.norvarix.library.presentation.settings.profile.SettingsProfileActivity
import com.norvarix.library.presentation.util.PresenterManager

@Layout(id = R.layout.activity_settings)
class SettingsActivity : BaseActivity(), SettingsContract.View, SettingsContract.Navigator {

    lateinit var presenter: SettingsContract.Presenter

    /**
     * Returns the activity itself, the same object that onCreate attaches as navigator.
     */
    override val navigator: SettingsContract.Navigator
        get () = this

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow goes through onBackPressed, so up and back both lead to the
            // navigation screen.
            android.R.id.home -> { onBackPressed(); return true }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so the default back handling never runs; back always opens
     * NavigationActivity instead.
     */
    override fun onBackPressed() {
        navigateToNavigationScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("myTag", "SettingsActivity onCreate")

        //<editor-fold desc="PRESENTER">
        presenter = PresenterManager.getInstance().getPresenter(SettingsPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(this)
        //</editor-fold>
        configureView()
    }

    override fun onDestroy() {
        // Keeps onDestroy from throwing UninitializedPropertyAccessException when onCreate failed
        // before the presenter was assigned.
        if (::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        super.onDestroy()
    }

    private fun configureView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.initToolbarWithTitle(toolbar, "Settings", true)
        // The whole LinearLayout row takes the click, not a single child view.
        findViewById<LinearLayout>(R.id.ll_profile).setOnClickListener { navigateToProfileScreen() }
        findViewById<LinearLayout>(R.id.ll_offline_documents).setOnClickListener { navigateToOfflineScreen() }
        findViewById<LinearLayout>(R.id.ll_data_usage).setOnClickListener { navigateToDataUsageScreen() }
    }

    override fun navigateToNavigationScreen() {
        // This is the only target here that passes true as the third argument; the three
        // sub-screens pass false.
        this.navigate(NavigationActivity::class.java, 0, true)
    }

    override fun navigateToProfileScreen() {
        this.navigate(SettingsProfileActivity::class.java, 0, false)
    }

    override fun navigateToOfflineScreen() {
        this.navigate(SettingsOfflineActivity::class.java, 0, false)
    }

    override fun navigateToDataUsageScreen() {
        this.navigate(SettingsDataUsageActivity::class.java, 0, false)
    }
}
