/*
 * Declares the MVP contract for the downloaded-attachments screen. The view shows the list, the
 * refresh spinner and the delete-all dialog. The presenter reacts to swipe, creation and delete
 * presses. The navigator leaves for the settings menu or a document's detail screen by id.
 */
package com.norvarix.library.presentation.settings.offline.menu.downloaded

import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.presentation.common.MvpContract

interface SettingsOfflineDownloadedAttachmentsContract {
    interface View : MvpContract.View<Navigator> {
        fun showDeleteAllAttachmentsDialogFragment()
        fun refreshList(list: ArrayList<LibraryObject>)
        fun configureView()
        fun startRefresh()
        fun stopRefresh()
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun onRefreshSwiped()
        fun onViewCreated()
        fun onDeleteAllDownloadedDocumentsPressed()
        fun onDeleteBtnPressed()
    }

    interface Navigator : MvpContract.Navigator {
        fun navigateToSettingsMenuScreen(isFromBackStack: Boolean)

        fun navigateToDocumentDetailScreen(
            isFromBackStack: Boolean,
            id: String
        )
    }
}
