/*
 * Reads and changes the download settings held on User.instance and redraws the data usage screen
 * to match. A change is written to User.instance, saved through repo.saveUser with a SaveUserIDM
 * built from it, then shown. One click turns the size limit off, but it turns on only after the
 * size dialog returns a value.
 */
package com.norvarix.library.presentation.settings.data_usage

import com.norvarix.library.Global
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM

class SettingsDataUsagePresenter : SettingsDataUsageContract.Presenter {

    /**
     * The !! throws at construction if Global.repo is still null.
     */
    override var repo: RepositoryInterface = Global.repo!!

    override var view: SettingsDataUsageContract.View? = null

    override var navigator: SettingsDataUsageContract.Navigator? = null

    override fun attachNavigator(navigator: SettingsDataUsageContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun attachView(view: SettingsDataUsageContract.View) {
        super.attachView(view)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun detachView() {
        super.detachView()
    }

    override fun onViewCreated() {
        // Every call uses view?, so with no view attached this does nothing, and nothing retries
        // it later.
        view?.configureView()
        view?.configureSizeLimitationView(User.instance.isAttachmentDownloadLimitationSizeEnabled, User.instance.attachmentDownloadSizeLimit)
        view?.configureDownloadOnlyOverWiFiView(User.instance.isDownloadOnlyOverWiFiEnabled)
        view?.configureDownloadOverRoamingView(User.instance.isDownloadOverRoamingEnabled)
    }

    override fun onAttachmentSizeLimitClicked() {
        if (User.instance.isAttachmentDownloadLimitationSizeEnabled) {
            // Turning the limit off leaves attachmentDownloadSizeLimit as it was; turning it back
            // on always goes through the dialog in the else branch.
            view?.attachmentSizeLimitIsDisabled()
            User.instance.isAttachmentDownloadLimitationSizeEnabled = false
            repo.saveUser(SaveUserIDM(User.instance))
        }
        else view?.showAttachmentDownloadSizeLimitDialog()
    }

    /**
     * Called from the dialog's Save: for size "25" it stores the flag as true and the size as
     * "25", saves, and the view then reads "25 MB".
     */
    override fun onAttachmentSizeLimitIsConfigured(size: String) {
        User.instance.isAttachmentDownloadLimitationSizeEnabled = true
        User.instance.attachmentDownloadSizeLimit = size
        repo.saveUser(SaveUserIDM(User.instance))
        view?.attachmentSizeLimitIsEnabled(size)
    }

    override fun onDownloadOverWiFiClicked() {
        // The value is inverted in User.instance and saved at once, and the row is redrawn from the
        // result.
        User.instance.isDownloadOnlyOverWiFiEnabled = !User.instance.isDownloadOnlyOverWiFiEnabled
        repo.saveUser(SaveUserIDM(User.instance))
        view?.configureDownloadOnlyOverWiFiView(User.instance.isDownloadOnlyOverWiFiEnabled)
    }

    override fun onDownloadOverRoamingClicked() {
        // For example, true becomes false and is saved, then the row is redrawn with the switch
        // unchecked and disabled.
        User.instance.isDownloadOverRoamingEnabled = !User.instance.isDownloadOverRoamingEnabled
        repo.saveUser(SaveUserIDM(User.instance))
        view?.configureDownloadOverRoamingView(User.instance.isDownloadOverRoamingEnabled)
    }
}
