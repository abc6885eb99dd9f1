/*
 * Defines the offline menu screen's contract. The presenter receives user actions and permission
 * results, and the view shows counts, dialogs and notices. The view splits downloading into
 * prepareToDownload, which checks storage permission, and download, which starts the service. The
 * navigator leaves to the settings screen or opens the list of downloaded attachments.
 */
package com.norvarix.library.presentation.settings.offline.menu

import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.presentation.common.MvpContract

interface SettingsOfflineMenuContract {
    // implemented by SettingsOfflineMenuFragment
    interface View : MvpContract.View<Navigator> {
        fun configureView()
        fun setOfflineDocumentsCount(count: String, space: String)
        fun getDirectorySize(): String
        fun showDownloadAllAttachmentsFragment()
        fun showDownloadNotification()
        /**
         * Checks storage permission first and only then passes the list to download; without
         * permission it requests it instead.
         */
        fun prepareToDownload(list: ArrayList<LibraryObject>)
        fun download(list: ArrayList<LibraryObject>)
        fun showFileDownloadSizeExceptionWarning(listOfExceptions: ArrayList<LibraryFile>)
    }

    // implemented by SettingsOfflineMenuPresenter
    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun onViewCreated()
        fun onDownloadAllDocumentsPressed()
        fun onDownloadBtnPressed()
        fun onContinueBtnPressed()
        /**
         * Called by the view once the storage permission request returns granted.
         */
        fun downloadPermissionGranted()
    }

    // implemented by SettingsOfflineActivity
    interface Navigator : MvpContract.Navigator {
        fun navigateToSettingsScreen()
        fun navigateToAllDownloadedDocumentsScreen(isFromBackStack: Boolean)
    }
}
