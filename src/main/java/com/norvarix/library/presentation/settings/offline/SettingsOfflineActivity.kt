/*
 * Hosts the offline-settings screens by swapping the menu fragment and the downloaded-attachments
 * fragment in one frame. It also acts as the navigator for both fragments. On creation it injects
 * both fragments, takes its presenter from PresenterManager and attaches itself as view and
 * navigator. Only then does it show the menu, since that needs the injected fragment.
 */
package com.norvarix.library.presentation.settings.offline

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.settings.SettingsActivity
import com.norvarix.library.presentation.settings.offline.menu.SettingsOfflineMenuContract
import com.norvarix.library.presentation.settings.offline.menu.downloaded.SettingsOfflineDownloadedAttachmentsContract
import com.norvarix.library.presentation.util.PresenterManager
import javax.inject.Inject

/**
 * The activity is its own navigator, and the menu fragment reaches it by casting its host activity
 * to the Navigator type.
 */
@Layout(id = R.layout.activity_settings_offline)
class SettingsOfflineActivity : BaseActivity(),
    SettingsOfflineContract.View,
    SettingsOfflineContract.Navigator {

    @Inject
    lateinit var menuFragment: SettingsOfflineMenuContract.View

    @Inject
    lateinit var downloadedAttachmentsFragment: SettingsOfflineDownloadedAttachmentsContract.View

    lateinit var presenter: SettingsOfflineContract.Presenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("myTag", "SettingsOfflineActivity onCreate")
        // Injection must come before configureView, because the navigate methods read the lateinit
        // fragment fields, which throw if they are unset.
        Global.component.inject(this)
        presenter =
            PresenterManager.getInstance().getPresenter(SettingsOfflinePresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(this)
        configureView()
    }

    override fun onDestroy() {
        // This check is needed because presenter is lateinit; if onCreate failed before the
        // assignment, detaching would throw.
        if (this::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        super.onDestroy()
    }

    private fun configureView() {
        navigateToSettingsMenuScreen(false)
    }

    override fun navigateToSettingsMenuScreen(isFromBackStack: Boolean) {
        // The fragment's simple class name serves as the tag, so each of the two fragments always
        // uses the same tag.
        navigate(R.id.frame, menuFragment as BaseFragment, isFromBackStack, menuFragment::class.java.simpleName)
    }

    override fun navigateToSettingsScreen() {
        navigate(SettingsActivity::class.java, 0, true)
    }

    override fun navigateToDocumentDetailScreen(isFromBackStack: Boolean, id: String) {
        navigate(
            DocumentDetailActivity::class.java, 0, false,
            "FROM_SETTINGS_OFFLINE_SCREEN_INTENT", id
        )
    }

    override fun navigateToAllDownloadedDocumentsScreen(isFromBackStack: Boolean) {
        navigate(R.id.frame, downloadedAttachmentsFragment as BaseFragment, isFromBackStack, downloadedAttachmentsFragment::class.java.simpleName)
    }

    /**
     * Back presses are ignored; the screen is left through the menu fragment's toolbar home
     * action, which calls navigateToSettingsScreen.
     */
    override fun onBackPressed() {
        // nothing to do here
    }

    override val navigator: SettingsOfflineContract.Navigator get() {
        return this
    }

    /**
     * Returning false lets the fragment's own onOptionsItemSelected handle the home button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        return false
    }
}
