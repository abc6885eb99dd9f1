/*
 * Defines the contract of the list of documents needing action: the view shows documents, marks
 * those kept for offline use, drives the spinner and message bar, and opens a document's details
 * by id.
 */
package com.norvarix.library.presentation.list.action

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.MvpContract

interface NeedActionContract {
    interface Navigator : MvpContract.Navigator {
        fun navigateToDocumentDetailScreen(id: String)
    }

    interface View : MvpContract.View<Navigator> {
        fun configureView(documentIdListSavedForOfflineUsage: HashSet<String>)

        fun refreshList(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>)

        fun listLoaded(list: ArrayList<Document>, documentIdListSavedForOfflineUsage: HashSet<String>)

        /**
         * The no-argument form reports an empty result, as opposed to the overload that receives
         * documents.
         */
        fun listLoaded()

        fun showSnackbar(message: String, length: Int)

        fun hideSnackbar()

        fun stopRefresh()
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun onViewWasCreated()

        fun getNeedActionDocumentList()
    }
}
