/*
 * Declares the need-audit list screen's presenter, view and navigator roles, and how loaded
 * documents and offline ids pass between them.
 */
package com.norvarix.library.presentation.list.audit

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.MvpContract

interface NeedAuditContract {
    interface Navigator: MvpContract.Navigator {
        fun navigateToDocumentDetailScreen(id: String)
    }

    interface View : MvpContract.View<Navigator> {
        fun configureView(documentIdListSavedForOfflineUsage: HashSet<String>)
        fun refreshList(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>)
        fun listLoaded(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>)
        /**
         * Called for an empty result; the two-argument form is used when the list has documents.
         */
        fun listLoaded()
        fun showSnackbar(message: String, length: Int)
        fun hideSnackbar()
        fun stopRefresh()
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun getNeedAuditDocumentList()
        fun onViewWasCreated()
    }
}
