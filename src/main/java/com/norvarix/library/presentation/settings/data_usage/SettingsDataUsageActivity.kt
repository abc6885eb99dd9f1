/*
 * Shows and edits three download settings: an attachment size limit, Wi-Fi-only downloads and
 * downloads over roaming. The activity is both view and navigator of a SettingsDataUsagePresenter
 * taken from PresenterManager. After attaching, onViewCreated has the presenter push the stored
 * values into the configure methods. Each row click goes to the presenter, which changes and saves
 * the setting and then calls back to redraw it. Back and the toolbar's up arrow both return to
 * SettingsActivity.
 */
package com.norvarix.library.presentation.settings.data_usage

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.settings.SettingsActivity
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.widget.dialog.MaxAttachmentSizeSelectionDialogFragment

@Layout(id = R.layout.activity_settings_data_usage)
class SettingsDataUsageActivity : BaseActivity(), SettingsDataUsageContract.View, SettingsDataUsageContract.Navigator {

    lateinit var presenter: SettingsDataUsageContract.Presenter

    override val navigator: SettingsDataUsageContract.Navigator
        get () = this

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> { onBackPressed(); return true }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //<editor-fold desc="PRESENTER">
        presenter = PresenterManager.getInstance().getPresenter(SettingsDataUsagePresenter::class.java, key)
        presenter.attachView(this)
        // Both attachments must happen before onViewCreated, because the presenter reaches the
        // view through a nullable field and would otherwise skip every configure call without
        // error.
        presenter.attachNavigator(navigator)
        //</editor-fold>
        presenter.onViewCreated()
    }

    override fun onDestroy() {
        // Guards against onCreate failing before the presenter was assigned, where reading the
        // lateinit field would throw.
        if (::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        super.onDestroy()
    }

    override fun configureView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.initToolbarWithTitle(toolbar, "Data Usage", true)
    }

    override fun configureSizeLimitationView(isSizeLimitEnabled: Boolean, size: String) {
        if (isSizeLimitEnabled) this.attachmentSizeLimitIsEnabled(size)
        else this.attachmentSizeLimitIsDisabled()
        // The listener sits on the row view, not on the switch, so the presenter decides the new
        // state.
        findViewById<View>(R.id.v_size_limitation).setOnClickListener { presenter.onAttachmentSizeLimitClicked() }
    }

    /**
     * The presenter hears from the dialog only through onSavePressed of maxAttachmentSizeListener,
     * so any other way out of the dialog changes nothing.
     */
    override fun showAttachmentDownloadSizeLimitDialog() {
        val dialogFragment = MaxAttachmentSizeSelectionDialogFragment()
        dialogFragment.attachListener(maxAttachmentSizeListener)
        dialogFragment.show(supportFragmentManager, "download_all_attachments_dialog")
    }

    override fun attachmentSizeLimitIsDisabled() {
        findViewById<Switch>(R.id.sw_downloaded_attachment_size_limit).isChecked = false
        findViewById<Switch>(R.id.sw_downloaded_attachment_size_limit).isEnabled = false
        findViewById<Switch>(R.id.sw_downloaded_attachment_size_limit).isFocusable = false
        // Builds the text "Attachment size limitation is disabled" with the last word in
        // colorAccent; Html.fromHtml turns the font tag into a span, hence SPANNABLE.
        var html = "Attachment size limitation is "
        html += "<font color='" + this.resources.getColor(R.color.colorAccent) +"'>"
        html += "disabled"
        html += "</font>"
        findViewById<TextView>(R.id.tv_max_size_descr).setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE)
    }

    /**
     * Same text as the disabled case, with the size in place of "disabled": for size "25" the
     * coloured part reads "25 MB".
     */
    override fun attachmentSizeLimitIsEnabled(size: String) {
        findViewById<Switch>(R.id.sw_downloaded_attachment_size_limit).isChecked = true
        findViewById<Switch>(R.id.sw_downloaded_attachment_size_limit).isEnabled = true
        findViewById<Switch>(R.id.sw_downloaded_attachment_size_limit).isFocusable = false
        var html = "Attachment size limitation is "
        html += "<font color='" + this.resources.getColor(R.color.colorAccent) + "'>"
        html += "$size MB"
        html += "</font>"
        findViewById<TextView>(R.id.tv_max_size_descr).setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE)
    }

    override fun configureDownloadOnlyOverWiFiView(isDownloadOnlyOverWiFiEnabled: Boolean) {
        if (isDownloadOnlyOverWiFiEnabled) this.downloadOnlyOverWiFiIsEnabled()
        else this.downloadOnlyOverWiFiIsDisabled()
        // The presenter calls this again after each toggle; setOnClickListener replaces the
        // earlier listener, so only one stays registered.
        findViewById<View>(R.id.v_wifi).setOnClickListener { presenter.onDownloadOverWiFiClicked() }
    }

    override fun downloadOnlyOverWiFiIsEnabled() {
        findViewById<Switch>(R.id.sw_wifi).isEnabled = true
        findViewById<Switch>(R.id.sw_wifi).isChecked = true
    }

    override fun downloadOnlyOverWiFiIsDisabled() {
        findViewById<Switch>(R.id.sw_wifi).isEnabled = false
        findViewById<Switch>(R.id.sw_wifi).isChecked = false
    }

    /**
     * Works like the Wi-Fi row: on each click the presenter flips the value and calls this again
     * to redraw and rewire the row.
     */
    override fun configureDownloadOverRoamingView(isDownloadOverRoamingEnabled: Boolean) {
        if (isDownloadOverRoamingEnabled) this.downloadOverRoamingIsEnabled()
        else this.downloadOverRoamingIsDisabled()
        findViewById<View>(R.id.v_roaming).setOnClickListener { presenter.onDownloadOverRoamingClicked() }
    }

    override fun downloadOverRoamingIsEnabled() {
        findViewById<Switch>(R.id.sw_roaming_limit).isEnabled = true
        findViewById<Switch>(R.id.sw_roaming_limit).isChecked = true
    }

    override fun downloadOverRoamingIsDisabled() {
        findViewById<Switch>(R.id.sw_roaming_limit).isEnabled = false
        findViewById<Switch>(R.id.sw_roaming_limit).isChecked = false
    }

    override fun navigateToSettingsScreen() {
        this.navigate(SettingsActivity::class.java, 0, true)
    }

    /**
     * super is not called; back always goes through navigateToSettingsScreen.
     */
    override fun onBackPressed() {
        this.navigateToSettingsScreen()
    }

    /**
     * Property initialisers run at construction, but presenter is read only when Save is pressed,
     * after onCreate has assigned it.
     */
    private val maxAttachmentSizeListener = object : MaxAttachmentSizeSelectionDialogFragment.MaxAttachmentSizeSelectionDialogFragmentListener {
        override fun onSavePressed(size: String) {
            presenter.onAttachmentSizeLimitIsConfigured(size)
        }
    }
}
