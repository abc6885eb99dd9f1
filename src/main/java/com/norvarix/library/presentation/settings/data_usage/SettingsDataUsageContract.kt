/*
 * Lists the calls between the data usage screen and its presenter: the presenter reacts to
 * creation, row clicks and the size dialog's result, and the view redraws each setting.
 */
package com.norvarix.library.presentation.settings.data_usage

import com.norvarix.library.presentation.common.MvpContract

interface SettingsDataUsageContract {

    interface View : MvpContract.View<SettingsDataUsageContract.Navigator> {

        /**
         * Sets up the toolbar only; the setting rows are drawn by the configure methods below.
         */
        fun configureView()

        /**
         * Each configure method picks the enabled or disabled call below and registers the row's
         * click listener; the enabled and disabled calls only set widgets.
         */
        fun configureSizeLimitationView(isSizeLimitEnabled: Boolean, size: String)

        fun showAttachmentDownloadSizeLimitDialog()

        fun attachmentSizeLimitIsDisabled()

        fun attachmentSizeLimitIsEnabled(size: String)

        fun configureDownloadOnlyOverWiFiView(isDownloadOnlyOverWiFiEnabled: Boolean)

        fun downloadOnlyOverWiFiIsEnabled()

        fun downloadOnlyOverWiFiIsDisabled()

        fun configureDownloadOverRoamingView(isDownloadOverRoamingEnabled: Boolean)

        fun downloadOverRoamingIsEnabled()

        fun downloadOverRoamingIsDisabled()
    }

    interface Presenter : MvpContract.Presenter<SettingsDataUsageContract.View, SettingsDataUsageContract.Navigator> {

        fun onViewCreated()

        fun onAttachmentSizeLimitClicked()

        fun onAttachmentSizeLimitIsConfigured(size: String)

        fun onDownloadOverWiFiClicked()

        fun onDownloadOverRoamingClicked()
    }

    interface Navigator : MvpContract.Navigator {

        fun navigateToSettingsScreen()
    }
}
